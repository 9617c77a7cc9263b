/*
 * A checked SDK exception for banner ad failures that carries only a message.
 */
package galnofen.android.bannerad.exception;

import galnofen.android.GalnofenException;

public class BannerAdException extends GalnofenException {

    public BannerAdException(String message) {
        super(message);
    }
}
