// Stand-in for the platform's logging: a Log per class.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new Log(type.getName());
    }
}
