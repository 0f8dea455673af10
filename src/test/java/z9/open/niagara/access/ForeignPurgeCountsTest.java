/*
 * Tests of the tally of one foreign-record purge.
 */
package z9.open.niagara.access;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Tests of {@link ForeignPurgeCounts}. */
public class ForeignPurgeCountsTest {

    @Test public void totalAndSummaryLine() {
        ForeignPurgeCounts counts = new ForeignPurgeCounts(2, 3, 1, 0, 4);
        assertEquals(10, counts.total());
        assertEquals("2 holder(s), 3 card(s), 1 access right(s), 0 card format(s), "
                + "4 strike schedule/threat link(s)", counts.toString());
    }
}
