/*
 * Stand-in for the station framework (javax.baja): a plain file of the station file system,
 * backed by a file on disk.
 */
package javax.baja.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** A station file backed by a file on disk. */
class StationFile implements BIFile {

    final FilePath path;
    final File file;

    StationFile(FilePath path, File file) {
        this.path = path;
        this.file = file;
    }

    @Override public String getFileName() {
        return file.getName();
    }

    @Override public FilePath getFilePath() {
        return path;
    }

    @Override public OutputStream getOutputStream() throws IOException {
        return new FileOutputStream(file);
    }
}
