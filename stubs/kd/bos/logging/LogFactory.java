/** Stand-in for the host platform: not the platform's code, only what this module calls. */
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log(type.getSimpleName());
    }
}
