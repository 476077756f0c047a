package errors;

/** An ad processing part was built without all the objects it needs. */
public final class MediationException extends RuntimeException {
    public final int code;

    public MediationException(String message, int code) {
        super(message);
        this.code = code;
    }
}
