/*
 * Static facade over the Sina Weibo module: each call first checks that Galnofen is ready and the
 * application is authorized, then forwards to SinaWeiboModule.getModule(). If either check fails
 * or the call throws, the problem is only logged and a default is returned (false, null, or
 * nothing).
 */
package galnofen.android.sinaweibo;

import android.app.Activity;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import galnofen.android.Galnofen;
import galnofen.android.extensions.SinaWeiboModule;
import galnofen.android.util.Logger;

/**
 * Static entry points for the Sina Weibo module, each guarded on Galnofen being ready and the
 * application being authorized.
 */
public class SinaWeibo {
	
	private static Logger log = new Logger(SinaWeibo.class);

	public static void login(Activity activity) {
		try {
			if(Galnofen.isReady()){
				if(Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()){
					SinaWeiboModule.getModule().login(activity);
					return;
				}
			}
			// Reached when either check fails; the login request is dropped and no session
			// callback is made.
			log.e("Application is not Authorized or Galnofen is not ready");
		} catch (Exception e) {
			log.d(e);
		}
	}


	public static void logout() {
		try {
			if(Galnofen.isReady()){
				if(Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()){
					SinaWeiboModule.getModule().logout();
					return;
				}
			}
			// Reached when either check fails; the logout request is dropped and no session
			// callback is made.
			log.e("Application is not Authorized or Galnofen is not ready");
		} catch (Exception e) {
			log.d(e);
		}
	}

	public static boolean isLoggedIn() {
		try {
			if(Galnofen.isReady()){
				if(Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()){
					return SinaWeiboModule.getModule().isLoggedIn();
				}
			}
			log.e("Application is not Authorized or Galnofen is not ready");
		} catch (Exception e) {
			log.d(e);
		}
		// False also covers "not ready", "not authorized" and a thrown exception, so callers
		// cannot tell these apart from a real logout.
		return false;
	}

	public static Oauth2AccessToken getOauth2AccessToken(){
		try {
			if(Galnofen.isReady()){
				if(Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()){
					return SinaWeiboModule.getModule().getOauth2AccessToken();
				}
			}
			log.e("Application is not Authorized or Galnofen is not ready");
		} catch (Exception e) {
			log.d(e);
		}
		// As with isLoggedIn, null here may mean the checks failed or the call threw, not only
		// that no token exists.
		return null;
	}
}
