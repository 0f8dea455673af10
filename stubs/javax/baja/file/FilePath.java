/*
 * Stand-in for the station framework (javax.baja): a station file path such as
 * ^z9flex/purge-archive, where ^ is the station home.
 */
package javax.baja.file;

/** A path in the station file system. */
public final class FilePath {

    private final String body;

    public FilePath(String body) {
        this.body = body;
    }

    @Override public String toString() {
        return body;
    }
}
