/*
 * The SinaWeiboSessionException subtype for a session attempt that was cancelled; it is built from
 * a message only.
 */
package galnofen.android.sinaweibo.exception;

public class SinaWeiboSessionCancelledException extends SinaWeiboSessionException {

    public SinaWeiboSessionCancelledException(String message) {
        super(message);
    }
}
