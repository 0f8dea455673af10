/*
 * Tests of the station-file sink on the stubs/ stand-in, with the station home in a temporary
 * folder.
 */
package z9.open.niagara.access;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tests of {@link StationFilePurgeArchiveSink}. */
public class StationFilePurgeArchiveSinkTest {

    /**
     * Each test gets a fresh empty folder, which serves as the station home.
     */
    @Rule public TemporaryFolder home = new TemporaryFolder();

    private final StationFilePurgeArchiveSink sink = new StationFilePurgeArchiveSink();

    private File dir() {
        return new File(home.getRoot(), "z9flex/purge-archive");
    }

    /**
     * Paths starting with ^ are resolved against station.home, so setting it here makes the sink
     * write under the temporary folder.
     */
    @Before public void setStationHome() {
        System.setProperty("station.home", home.getRoot().getPath());
    }

    /**
     * The property is global to the JVM, so clearing it keeps later tests from resolving paths
     * into a deleted folder.
     */
    @After public void clearStationHome() {
        System.clearProperty("station.home");
    }

    /**
     * The archive directory does not exist in the fresh home, so this also checks that write
     * creates it. The result is the station path and not a disk path.
     */
    @Test public void writeMakesDirectoryAndStoresBytes() throws IOException {
        byte[] zip = {1, 2, 3};
        String name = PurgeArchive.fileName("20261216T120000Z", "ab12");
        assertEquals("^z9flex/purge-archive/" + name, sink.write(name, zip));
        assertArrayEquals(zip, Files.readAllBytes(new File(dir(), name).toPath()));
    }

    /**
     * A file whose name carries the fingerprint is enough for holds, even with empty contents.
     */
    @Test public void holdsOnlyWrittenFingerprint() throws IOException {
        assertFalse(sink.holds("ab12"));
        sink.write(PurgeArchive.fileName("20261216T120000Z", "ab12"), new byte[0]);
        assertTrue(sink.holds("ab12"));
        assertFalse(sink.holds("cd34"));
    }

    @Test public void keepsTheTwentyNewestNames() throws IOException {
        // written newest first, so the prune must go by name and not by write order
        for (int i = 24; i >= 0; i--) {
            // This writes 25 files, with stamps from second 24 down to second 00.
            sink.write(PurgeArchive.fileName(String.format("20261216T1200%02dZ", i), "f" + i), new byte[0]);
        }
        String[] names = dir().list();
        Arrays.sort(names);
        assertEquals(StationFilePurgeArchiveSink.MAX_ARCHIVES, names.length);
        // Once MAX_ARCHIVES (twenty) are kept, the oldest name left is second 05, so seconds 00 to
        // 04 were removed even though they were written last.
        assertEquals(PurgeArchive.fileName("20261216T120005Z", "f5"), names[0]);
    }
}
