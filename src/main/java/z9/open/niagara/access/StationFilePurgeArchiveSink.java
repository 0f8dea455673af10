/*
 * Implements the archive Sink on the station file system. write makes sure the directory exists,
 * writes the zip bytes under the name the caller supplies, and then trims the directory so only
 * the newest archives remain. holds scans the same directory for a non-directory file whose name
 * carries the fingerprint. Failures during a scan stay soft: holds answers false and prune only
 * logs.
 */
package z9.open.niagara.access;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.log.Log;

/**
 * Stores purge archives as station files under {@code ^z9flex/purge-archive}, keeping the newest
 * {@link #MAX_ARCHIVES} zips and pruning older ones after each write.
 */
public final class StationFilePurgeArchiveSink implements PurgeArchive.Sink {

    private static final Log log = Log.getLog("z9open.store");

    static final String DIR = "^z9flex/purge-archive";

    /** How many archives are kept. */
    static final int MAX_ARCHIVES = 20;

    @Override public String write(String fileName, byte[] zip) throws IOException {
        // Makes the parent directory first, then the archive directory, one level at a time.
        ensureDir("^z9flex");
        BDirectory dir = ensureDir(DIR);
        FilePath path = new FilePath(DIR + "/" + fileName);
        BIFile file = BFileSystem.INSTANCE.makeFile(path, null);
        OutputStream out = file.getOutputStream();
        try {
            out.write(zip);
        } finally {
            out.close();
        }
        // prune only after this archive has been written
        prune(dir);
        // The returned path is the location that the Sink contract reports to the caller.
        return String.valueOf(path);
    }

    @Override public boolean holds(String fingerprint) {
        try {
            BIFile dir = BFileSystem.INSTANCE.findFile(new FilePath(DIR));
            if (!(dir instanceof BDirectory)) {
                return false; // no archive directory yet
            }
            BIFile[] files = ((BDirectory) dir).listFiles();
            for (int i = 0; i < files.length; i++) {
                // Subdirectories are skipped, and other files are tested by name only, never by
                // contents.
                if (!(files[i] instanceof BDirectory)
                        && PurgeArchive.isArchiveOf(files[i].getFileName(), fingerprint)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // on error report not held, so a new archive gets written
            log.warning("purge archive: could not scan " + DIR + " for an identical archive (writing a new one): " + e);
            return false;
        }
    }

    private static BDirectory ensureDir(String path) throws IOException {
        // Reuses an existing directory. If the path holds something that is not a directory,
        // makeDir is still called.
        BIFile existing = BFileSystem.INSTANCE.findFile(new FilePath(path));
        if (existing instanceof BDirectory) {
            return (BDirectory) existing;
        }
        return BFileSystem.INSTANCE.makeDir(new FilePath(path), null);
    }

    /**
     * Deletes the oldest zips beyond {@link #MAX_ARCHIVES}; archive names sort by their UTC stamp.
     */
    private static void prune(BDirectory dir) {
        try {
            List<BIFile> zips = new ArrayList<BIFile>();
            BIFile[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!(files[i] instanceof BDirectory) && files[i].getFileName().endsWith(".zip")) {
                    zips.add(files[i]);
                }
            }
            // Counts every .zip file, including ones PurgeArchive did not name. With 21 zips one
            // is deleted, and with 20 or fewer nothing is deleted.
            if (zips.size() <= MAX_ARCHIVES) {
                return;
            }
            // Sorts by full file name. Because the archives share a prefix, this orders them by
            // their stamp, oldest first.
            Collections.sort(zips, new Comparator<BIFile>() {
                @Override public int compare(BIFile a, BIFile b) {
                    return a.getFileName().compareTo(b.getFileName());
                }
            });
            // Deletes the first size minus MAX_ARCHIVES entries. For example, with 23 zips it
            // removes the 3 with the lowest names.
            for (int i = 0; i < zips.size() - MAX_ARCHIVES; i++) {
                BFileSystem.INSTANCE.delete(zips.get(i).getFilePath(), null);
                log.message("purge archive: removed old archive " + zips.get(i).getFileName()
                        + " (keeping the newest " + MAX_ARCHIVES + ")");
            }
        } catch (Exception e) {
            // a missed prune is logged, never thrown
            log.warning("purge archive: could not prune old archives in " + DIR + ": " + e);
        }
    }

}
