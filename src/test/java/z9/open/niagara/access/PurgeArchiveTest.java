/*
 * Tests of the purge archive: the zip and its CSV rules, the fingerprint and file names, and the
 * per-table counts.
 */
package z9.open.niagara.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/** Tests of {@link PurgeArchive}. */
public class PurgeArchiveTest {

    /**
     * Builds two person rows and one badge row, with values picked to hit each CSV rule: a quote
     * and comma in a last name, values starting with =, @, - and +, all-digit values in columns
     * that keep them as text and in columns that do not, and a null. The other four tables stay
     * empty.
     */
    private static PurgeArchive sample() {
        PurgeArchive archive = new PurgeArchive();
        archive.persons().add("p-1", "Ann", null, "a\"b,c", "0077", "=SUM(A1)", "0042");
        archive.persons().add("p-2", "Bob", "-", "Smith", "E2", "@home", "12a");
        archive.badges().add("b-1", "00123", "+1", "x", "active", "p-1", "26", "2026", "2027");
        return archive;
    }

    /** Entry name to text, in zip order. */
    private static Map<String, String> unzip(byte[] zip) throws IOException {
        // A LinkedHashMap keeps the zip's entry order, so the test below can check the order as
        // well as the names.
        Map<String, String> entries = new LinkedHashMap<String, String>();
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the current entry, which stops the loop before the
            // next getNextEntry.
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                text.write(buf, 0, n);
            }
            entries.put(e.getName(), new String(text.toByteArray(), StandardCharsets.UTF_8));
        }
        return entries;
    }

    /**
     * The summary comes first, then the six tables in a fixed order, and an empty table still gets
     * an entry holding only its header. Rows end in CRLF.
     */
    @Test public void zipHoldsSummaryAndSixCsvsWithCsvRules() throws IOException {
        Map<String, String> entries = unzip(sample().toZip("2 holders"));
        assertEquals(Arrays.asList("summary.txt", PurgeArchive.PERSONS, PurgeArchive.BADGES,
                PurgeArchive.ACCESS_RIGHTS, PurgeArchive.GRANTS, PurgeArchive.CARD_FORMATS,
                PurgeArchive.STRIKE_LINKS), new ArrayList<String>(entries.keySet()));
        assertEquals("2 holders", entries.get("summary.txt"));
        // quotes doubled, formula starts and all-digit pins get the apostrophe, null is empty;
        // an all-digit value outside a text column stays as it is
        assertEquals("personId,firstName,middleInitial,lastName,employeeId,department,pin\r\n"
                + "p-1,Ann,,\"a\"\"b,c\",0077,'=SUM(A1),'0042\r\n"
                + "p-2,Bob,'-,Smith,E2,'@home,12a\r\n", entries.get(PurgeArchive.PERSONS));
        // In the badge row, 00123 and +1 get the apostrophe, while 26, 2026 and 2027 do not.
        assertTrue(entries.get(PurgeArchive.BADGES).endsWith("\r\nb-1,'00123,'+1,x,active,p-1,26,2026,2027\r\n"));
        assertEquals("strike,linkName,sourceOrd,sourceSlot,targetSlot\r\n", entries.get(PurgeArchive.STRIKE_LINKS));
    }

    /**
     * The rights table has four columns, so three values are rejected, and the row count stays
     * zero: nothing of the failed row is kept.
     */
    @Test public void addWithWrongNumberOfValuesThrows() {
        PurgeArchive archive = new PurgeArchive();
        try {
            archive.rights().add("r-1", "Lobby", "doors");
            fail("three values for four columns");
        } catch (IllegalArgumentException expected) {
            assertEquals(0, archive.rights().rows().size());
        }
    }

    /**
     * fingerprint takes no summary text, so it depends only on the rows. Two archives built the
     * same way match, the value is 16 lowercase hex characters, and one extra grant row changes
     * it.
     */
    @Test public void fingerprintFollowsTablesOnly() {
        PurgeArchive a = sample();
        PurgeArchive b = sample();
        assertEquals(a.fingerprint(), b.fingerprint());
        assertTrue(a.fingerprint().matches("[0-9a-f]{16}"));
        b.grants().add("p-1", "Ann", "r-1", "Lobby", "2026", null);
        assertNotEquals(a.fingerprint(), b.fingerprint());
    }

    /**
     * The name is foreign-records-, then the stamp, then a dash, the fingerprint and .zip.
     * isArchiveOf needs both the prefix and the fingerprint, so a name with another prefix or
     * another fingerprint does not match.
     */
    @Test public void isArchiveOfRecognisesFileName() {
        String name = PurgeArchive.fileName("20261216T120000Z", "ab12");
        assertEquals("foreign-records-20261216T120000Z-ab12.zip", name);
        assertTrue(PurgeArchive.isArchiveOf(name, "ab12"));
        assertFalse(PurgeArchive.isArchiveOf(name, "cd34"));
        assertFalse(PurgeArchive.isArchiveOf("other-20261216T120000Z-ab12.zip", "ab12"));
    }

    /**
     * Every table is listed, empty ones too, as "name: rows" lines in archive order, each ending
     * in a newline.
     */
    @Test public void countsRowsPerTable() {
        assertEquals("persons.csv: 2\nbadges.csv: 1\naccess-rights.csv: 0\ngrants.csv: 0\n"
                + "card-formats.csv: 0\nstrike-links.csv: 0\n", sample().counts());
    }
}
