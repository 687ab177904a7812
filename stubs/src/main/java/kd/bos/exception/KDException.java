/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.exception;

public class KDException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public KDException(ErrorCode code) {
        super(code.getMessage());
    }

    public KDException(ErrorCode code, Throwable cause) {
        super(code.getMessage(), cause);
    }
}
