/*
 * Unchecked exception for net errors, with a message and an optional cause.
 */
package gpal;

public class SCPNException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SCPNException(String msg) {
        super(msg);
    }
    public SCPNException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
