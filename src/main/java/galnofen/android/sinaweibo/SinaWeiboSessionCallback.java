package galnofen.android.sinaweibo;

import galnofen.android.sinaweibo.exception.SinaWeiboSessionException;

/** Login and logout results; a null exception means success. */
public interface SinaWeiboSessionCallback {

    /**
     * Only the exception tells failure from success; no other result is passed.
     */
    void onSinaWeiboLogin(SinaWeiboSessionException exception);

    void onSinaWeiboLogout(SinaWeiboSessionException exception);
}
