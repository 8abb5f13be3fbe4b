package tr.com.pelmelin.jsoninflater;

/**
 * Thrown when a JSON layout, drawable, animation or dialog can not be read or built. The cause
 * holds the original failure.
 */
public class JSONInflaterException extends Exception {

    public JSONInflaterException() {
        super();
    }

    public JSONInflaterException(String message) {
        super(message);
    }

    public JSONInflaterException(Throwable cause) {
        super(cause);
    }

    public JSONInflaterException(String message, Throwable cause) {
        super(message, cause);
    }

}
