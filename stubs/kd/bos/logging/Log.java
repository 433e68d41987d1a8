// Stand-in for the platform's logging: writes through java.util.logging.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

    private final Logger logger;

    Log(String name) {
        logger = Logger.getLogger(name);
    }

    public void info(String message) {
        logger.info(message);
    }

    public void warn(String message) {
        logger.warning(message);
    }

    public void error(Throwable throwable) {
        logger.log(Level.SEVERE, String.valueOf(throwable), throwable);
    }
}
