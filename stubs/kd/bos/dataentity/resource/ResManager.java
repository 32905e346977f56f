/** Stand-in for the host platform: not the platform's code, only what this module calls. */
package kd.bos.dataentity.resource;

public class ResManager {
    /** There is no other language here: the text is its own translation. */
    public static String loadKDString(String text, String resId, String system, Object... args) {
        return text;
    }
}
