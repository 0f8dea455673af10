/*
 * Stand-in for the station framework (javax.baja): a file or directory of the station file system.
 */
package javax.baja.file;

import java.io.IOException;
import java.io.OutputStream;

/** A file of the station file system. */
public interface BIFile {

    /** The last part of the path. */
    String getFileName();

    FilePath getFilePath();

    /** Writes the file anew. */
    OutputStream getOutputStream() throws IOException;
}
