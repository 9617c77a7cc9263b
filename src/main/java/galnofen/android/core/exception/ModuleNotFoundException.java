/*
 * A checked SDK exception built only from a cause, with no message of its own.
 */
package galnofen.android.core.exception;

import galnofen.android.GalnofenException;

public class ModuleNotFoundException extends GalnofenException {

    public ModuleNotFoundException(Throwable cause) {
        super(cause);
    }
}
