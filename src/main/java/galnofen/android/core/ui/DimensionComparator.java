package galnofen.android.core.ui;

import java.util.List;

/** Picks, from candidate sizes, the one that best fits a requested size. */
public class DimensionComparator {

    private final List<Dimension> candidates;

    public DimensionComparator(List<Dimension> candidates) {
        this.candidates = candidates;
    }

    /**
     * Of the candidates that fit inside width x height (a flexible side takes the requested
     * size), the largest area, the earlier one on a tie; null when none fits.
     */
    public Dimension getBestFitDimension(int width, int height) {
        Dimension best = null;
        long bestArea = -1;
        for (Dimension candidate : candidates) {
            // A side of 0 or less is flexible: it takes the requested size, so that side always
            // fits.
            int w = candidate.getWidth() > 0 ? candidate.getWidth() : width;
            int h = candidate.getHeight() > 0 ? candidate.getHeight() : height;
            // The area is computed as a long so large sides cannot overflow int, e.g. 50000 x
            // 50000 = 2500000000.
            long area = (long) w * h;
            // Only a strictly greater area replaces the best, so on a tie the earlier candidate
            // wins. bestArea starts at -1, so even a fit with area 0 is taken.
            if (w <= width && h <= height && area > bestArea) {
                best = candidate;
                bestArea = area;
            }
        }
        return best;
    }
}
