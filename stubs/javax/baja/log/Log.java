/*
 * Stand-in for the station framework (javax.baja): a named log, handed on to java.util.logging.
 */
package javax.baja.log;

import java.util.logging.Logger;

/** A named log. */
public final class Log {

    private final Logger logger;

    private Log(Logger logger) {
        this.logger = logger;
    }

    public static Log getLog(String name) {
        return new Log(Logger.getLogger(name));
    }

    public void warning(String msg) {
        logger.warning(msg);
    }

    public void message(String msg) {
        logger.info(msg);
    }
}
