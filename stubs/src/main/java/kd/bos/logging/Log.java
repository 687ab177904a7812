/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Writes through java.util.logging; "{}" places take the arguments in turn. */
public class Log {
    private final Logger logger;

    Log(String name) {
        this.logger = Logger.getLogger(name);
    }

    private static String fill(String format, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = format.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(format, from, at).append(arg);
            from = at + 2;
        }
        return sb.append(format.substring(from)).toString();
    }

    public void info(String message) {
        // Logged at FINE, which java.util.logging hides by default, while the platform's Log
        // writes info at info level.
        logger.fine(message);
    }

    public void info(String format, Object... args) {
        logger.fine(fill(format, args));
    }

    public void warn(String message) {
        logger.warning(message);
    }

    public void error(String message) {
        logger.severe(message);
    }

    public void error(Throwable e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
    }

    public void error(String message, Throwable e) {
        logger.log(Level.SEVERE, message, e);
    }

    public void error(String format, Object arg1, Object arg2) {
        logger.severe(fill(format, arg1, arg2));
    }
}
