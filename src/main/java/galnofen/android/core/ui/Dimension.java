package galnofen.android.core.ui;

/** A width and height; a side of 0 or less is flexible. */
public class Dimension {

    private final int width;
    private final int height;

    /**
     * Stored as given, with no check or clamping.
     */
    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
