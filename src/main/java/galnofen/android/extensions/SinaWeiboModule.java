package galnofen.android.extensions;

import android.app.Activity;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import galnofen.android.Galnofen;
import galnofen.android.GalnofenException;
import galnofen.android.core.exception.ModuleNotFoundException;
import galnofen.android.core.module.Module;
import galnofen.android.core.plugin.PluginException;
import galnofen.android.plugins.SinaweiboPlugin;
import galnofen.android.sinaweibo.impl.SetSinaWeiboApiHandler;
import galnofen.android.sinaweibo.impl.SinaWeiboMethodHandler;

/**
 * Facade over the "sinaweibo" plugin; every call looks the plugin up again, so nothing is cached
 * between calls.
 */
public class SinaWeiboModule implements Module {

	private Galnofen galnofen;

	@Override
	public void boot(Galnofen galnofen) {
		this.galnofen = galnofen;
		// Registering both handlers at boot makes the Sina Weibo API and method calls reachable
		// through the Galnofen registries.
		galnofen.getGalnofenServices().getApiHandlerRegistry()
				.registerApiHandler(new SetSinaWeiboApiHandler());
		galnofen.getGalnofenServices().getMethodHandlerRegistry()
				.registerMethodHandler(new SinaWeiboMethodHandler());
	}

	/**
	 * Returns the SinaWeiboModule instance
	 * 
	 * @return SinaWeiboModule instance
	 * @throws ModuleNotFoundException
	 */
	public static SinaWeiboModule getModule() throws ModuleNotFoundException {
		try {
			return (SinaWeiboModule) Galnofen.getInstance().getModule(
					SinaWeiboModule.class);
		} catch (Exception e) {
			throw new ModuleNotFoundException(e);
		}
	}

	/**
	 * Returns the SinaweiboPlugin plugin instance
	 * 
	 * @return the SinaweiboPlugin plugin instance
	 * @throws PluginException
	 *             if there is an error getting the plugin
	 */
	public SinaweiboPlugin getPlugin() throws PluginException {
		// The cast fails with ClassCastException if the plugin registered under "sinaweibo" is of
		// another type.
		return (SinaweiboPlugin) galnofen.getPluginManager().getPlugin("sinaweibo");
	}

	/**
	 * Login with Sina Weibo.
	 * 
	 * @param activity
	 *            An activity
	 * @throws GalnofenException
	 */
	public void login(Activity activity) throws GalnofenException {
		// Uses the galnofen instance stored in boot, so calling this before boot fails on a null
		// field.
		getPlugin().login(activity);
	}

	/**
	 * Logout from Sina Weibo
	 * 
	 * @throws GalnofenException
	 */
	public void logout() throws GalnofenException {
		getPlugin().logout();
	}

	/**
	 * Check if user is logged in with Sina Weibo
	 * 
	 * @return true if the user is logged in
	 * @throws GalnofenException
	 */
	public boolean isLoggedIn() throws GalnofenException {
		return getPlugin().isLoggedIn();
	}

	/**
	 * @return Oauth2AccessToken of the plugin
	 * @throws GalnofenException
	 */
	public Oauth2AccessToken getOauth2AccessToken() throws GalnofenException {
		return getPlugin().getOauth2AccessToken();
	}
}
