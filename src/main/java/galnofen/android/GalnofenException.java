/*
 * A checked exception thrown across the SDK, built from either a message or a cause.
 */
package galnofen.android;

public class GalnofenException extends Exception {

    public GalnofenException(String message) {
        super(message);
    }

    public GalnofenException(Throwable cause) {
        super(cause);
    }
}
