/** Stand-in for the host platform: not the platform's code, only what this module calls. */
package kd.bos.servicehelper;

import java.util.Date;

public class TimeServiceHelper {
    public static Date now() {
        return new Date();
    }
}
