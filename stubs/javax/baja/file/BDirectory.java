/*
 * Stand-in for the station framework (javax.baja): a directory of the station file system,
 * backed by a directory on disk.
 */
package javax.baja.file;

import java.io.File;
import java.io.IOException;

/** A station directory. */
public class BDirectory extends StationFile {

    BDirectory(FilePath path, File file) {
        super(path, file);
    }

    /** The files and directories directly in this directory. */
    public BIFile[] listFiles() throws IOException {
        File[] children = file.listFiles();
        if (children == null) {
            throw new IOException("cannot list " + path);
        }
        BIFile[] files = new BIFile[children.length];
        for (int i = 0; i < children.length; i++) {
            files[i] = BFileSystem.wrap(new FilePath(path + "/" + children[i].getName()), children[i]);
        }
        return files;
    }
}
