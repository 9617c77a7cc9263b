/*
 * Base GalnofenException for Weibo session failures, built either from a message or by wrapping an
 * underlying cause.
 */
package galnofen.android.sinaweibo.exception;

import galnofen.android.GalnofenException;

public class SinaWeiboSessionException extends GalnofenException {

    public SinaWeiboSessionException(String message) {
        super(message);
    }

    public SinaWeiboSessionException(Throwable cause) {
        super(cause);
    }
}
