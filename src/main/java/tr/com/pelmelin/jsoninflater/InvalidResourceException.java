package tr.com.pelmelin.jsoninflater;

/**
 * Thrown by {@link ResourceParser} when a value is neither a resource reference it can resolve nor
 * a literal of the asked type, for example "abc" read as an integer. It is unchecked so parsers can
 * be called inside plain setters; the inflaters wrap it in {@link JSONInflaterException}.
 */
public class InvalidResourceException extends RuntimeException {

    public InvalidResourceException(String message) {
        super(message);
    }

    public InvalidResourceException(String message, Throwable cause) {
        super(message, cause);
    }

}
