package galnofen.android.takeover;

/**
 * An immutable answer a TakeoverPlugin gives for one request.
 */
public class TakeoverAvailability {

    /**
     * Kept as given; the constructor checks no range.
     */
    private final int availability;
    private final boolean ready;

    /**
     * @param availability 1 when a takeover can be requested, else 0
     * @param ready whether one is already loaded
     */
    public TakeoverAvailability(int availability, boolean ready) {
        this.availability = availability;
        this.ready = ready;
    }

    public int getAvailability() {
        return availability;
    }

    public boolean isReady() {
        return ready;
    }
}
