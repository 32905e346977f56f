/** Stand-in for the host platform: not the platform's code, only what this module calls. */
package kd.bos.exception;

public class KDException extends RuntimeException {
}
