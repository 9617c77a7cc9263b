/*
 * Checks how DimensionComparator picks among candidate sizes for a requested width and height: the
 * largest candidate that fits wins, a -1 side fits any request, a tie goes to the earlier
 * candidate, and null comes back when nothing fits.
 */
package galnofen.android.core.ui;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class DimensionComparatorTest {

    private final Dimension fixed320x50 = new Dimension(320, 50);
    private final Dimension flexible50 = new Dimension(-1, 50);
    private final Dimension medium = new Dimension(300, 250);
    private final DimensionComparator comparator = new DimensionComparator(Arrays.asList(fixed320x50, flexible50, medium));

    @Test
    public void theLargestFittingCandidateWinsAndAFlexibleSideTakesTheRequestedSize() {
        assertSame(medium, comparator.getBestFitDimension(320, 250));
        // At 728x60 the flexible candidate counts as 728x50, which beats 320x50, while 300x250 is
        // too tall to fit.
        assertSame(flexible50, comparator.getBestFitDimension(728, 60));
    }

    @Test
    public void theEarlierCandidateWinsATie() {
        assertSame(fixed320x50, comparator.getBestFitDimension(320, 50));
    }

    @Test
    public void nothingFitsASmallerRequest() {
        assertNull(comparator.getBestFitDimension(200, 40));
    }
}
