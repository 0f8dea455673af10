/*
 * Stand-in for the station framework (javax.baja): the station file system, on disk. A path that
 * starts with ^ lies under the station home, the directory that the system property station.home
 * names (the current directory when it is unset), read at each call.
 */
package javax.baja.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Finds, makes and deletes station files. */
public final class BFileSystem {

    public static final BFileSystem INSTANCE = new BFileSystem();

    private BFileSystem() {
    }

    /** The file at the path, or null when nothing is there. */
    public BIFile findFile(FilePath path) {
        File file = toFile(path);
        return file.exists() ? wrap(path, file) : null;
    }

    /** Makes one directory, whose parent must exist. */
    public BDirectory makeDir(FilePath path, Object cx) throws IOException {
        File file = toFile(path);
        if (!file.mkdir()) {
            throw new IOException("cannot make directory " + path);
        }
        return new BDirectory(path, file);
    }

    /** Creates the file, or empties the one that is there. */
    public BIFile makeFile(FilePath path, Object cx) throws IOException {
        File file = toFile(path);
        new FileOutputStream(file).close();
        return new StationFile(path, file);
    }

    public void delete(FilePath path, Object cx) throws IOException {
        if (!toFile(path).delete()) {
            throw new IOException("cannot delete " + path);
        }
    }

    static BIFile wrap(FilePath path, File file) {
        return file.isDirectory() ? new BDirectory(path, file) : new StationFile(path, file);
    }

    private static File toFile(FilePath path) {
        String body = path.toString();
        if (body.startsWith("^")) {
            return new File(System.getProperty("station.home", "."), body.substring(1));
        }
        return new File(body);
    }
}
