/*
 * Wraps the Sina Weibo SDK as a Galnofen plugin that holds one OAuth2 access token for the app.
 * init rebuilds the token from three persisted strings; login obtains a new one in the mode named
 * by the loginMode setting; onLoginSuccess stores it, passes it to the setSinaWeibo API and then
 * notifies the SinaWeiboSessionCallback. logout clears the stored strings, either at once or after
 * the server confirms. The accessToken and ssoHandler fields are shared across these callbacks,
 * and an sso login finishes only when the host forwards the activity result to onActivityResult.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.sina.weibo.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import galnofen.android.GalnofenException;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.sinaweibo.SinaWeiboSessionCallback;
import galnofen.android.sinaweibo.exception.SinaWeiboSessionCancelledException;
import galnofen.android.sinaweibo.exception.SinaWeiboSessionException;
import galnofen.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

@Plugin(version="1.0")
public class SinaweiboPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin, EnvarsLifecycleCallback, ActivityLifecycleCallback{

	/**
	 * Storage keys for the token parts; onLoginSuccess writes them, init reads them back and
	 * onLogoutSuccess removes them, so all three must stay in step.
	 */
	private final static String KEY_TOKEN_EXPIRES_TIME = "exp";
	private final static String KEY_TOKEN_TOKEN = "token";
	private final static String KEY_TOKEN_UID = "uId";

	/**
	 * Null when no login has succeeded or been restored, and after logout succeeds; a held token
	 * may still have expired, which isLoggedIn checks.
	 */
	private Oauth2AccessToken accessToken;

	private static Logger logger = new Logger(SinaweiboPlugin.class);
	/**
	 * Set only when an sso login starts; onActivityResult needs it to complete that flow.
	 */
	private SsoHandler ssoHandler;

	@Override
	public void init() {

		// Restores a session only when all three values are stored and the rebuilt token is still
		// valid, so an expired token leaves accessToken null.
		try {
			String uId = (String) get(KEY_TOKEN_UID);
			String token = (String) get(KEY_TOKEN_TOKEN);
			String expiresTime = (String) get(KEY_TOKEN_EXPIRES_TIME);
			if (uId != null && token != null && expiresTime != null) {
				Oauth2AccessToken oauth2AccessToken = new Oauth2AccessToken();
				oauth2AccessToken.setUid(uId);
				// The expiry is stored as the decimal string of milliseconds, so a saved
				// "1700000000000" parses back to the same long.
				oauth2AccessToken.setExpiresTime(Long.parseLong(expiresTime));
				oauth2AccessToken.setToken(token);
				if (oauth2AccessToken.isSessionValid()) {
					this.accessToken = oauth2AccessToken;
				}
			}
		} catch (GalnofenException e) {
			// Only storage failures are caught here; they are logged and the plugin starts logged
			// out.
			logger.d(e);
		}
	}


	@Override
	public void onEnvarsUpdate() {
		JSONObject envars = getEnvars();
        boolean debug = envars.optBoolean("debug", false);
        
        // The debug setting turns SDK logging on or off each time the environment variables
        // change.
        if (debug) {
        	 LogUtil.enableLog();
		} else {
			LogUtil.disableLog();
		}
           
        
	}

	@Override
	public void onEnvarsLoad() {
		// Applying the same settings on first load means logging is configured before any update
		// arrives.
		onEnvarsUpdate();
	}

	public void login(Activity activity) {

		// An already valid session skips authorization and reports success to the callback with a
		// null error.
		if(!isLoggedIn()){
			final String appKey = getEnvars().optString("appKey", null);
			final String redirectUri = getEnvars().optString("redirectUri", null);
			final String scope = getEnvars().optString("scope", null);
			String mode = getEnvars().optString("loginMode", "sso");
			// Without all three settings no authorization is started and no callback is made.
			if(appKey==null||redirectUri==null||scope==null){
				return;
			}
			WeiboAuth weibo = new WeiboAuth(getGalnofenContext().getContext(), appKey, redirectUri, scope);
				WeiboAuthListener listener = new WeiboAuthListener() {

					@Override
					public void onWeiboException(WeiboException exception) {
						onLoginFail(new SinaWeiboSessionException(exception));
					}

					@Override
					public void onComplete(Bundle values) {
						Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
						if (token != null && token.isSessionValid()) {
							JSONObject userInfo = new JSONObject();
							// Every entry of the auth result bundle, token fields included, is
							// copied into the user info sent to the API.
							for (String key : values.keySet()) {
								try {
									userInfo.put(key, values.get(key));
								} catch (JSONException e) {
									logger.d(e);
								}
							}
							onLoginSuccess(token, userInfo);
						} else {
							onLoginFail(new SinaWeiboSessionException("invalid token"));
						}
					}

					@Override
					public void onCancel() {
						onLoginFail(new SinaWeiboSessionCancelledException("Login cancelled"));
					}
				};

				// "web" authorizes through the SDK's web flow, "sso" through the installed client,
				// "code" through the code exchange below; any other value is reported as a
				// failure.
				if("web".equals(mode)) {
					weibo.anthorize(listener);
				}else if("sso".equals(mode)){
					// The handler is kept in a field because the client replies through
					// onActivityResult, not through this listener.
					ssoHandler = new SsoHandler(activity, weibo);
					ssoHandler.authorize(listener);
				}else if("code".equals(mode)) {
					// authorization code is exchanged for an access token
					final String appSecret = getEnvars().optString("appSecret");
					// Only the code is expected from this step; the token is then fetched with a
					// POST that carries the app key, secret, code and redirect URI.
					weibo.authorize(new WeiboAuthListener() {
						
						@Override
						public void onWeiboException(WeiboException exception) {
							onLoginFail(new SinaWeiboSessionException(exception));
						}
						
						@Override
						public void onComplete(Bundle values) {
							if(values!=null){
								String code = values.getString("code");
								if(!TextUtils.isEmpty(code)){
									WeiboParameters params = new WeiboParameters();
									params.add("client_id", appKey);
									params.add("client_secret", appSecret);
									params.add("grant_type", "authorization_code");
									params.add("code", code);
									params.add("redirect_uri", redirectUri);
									AsyncWeiboRunner.request("https://open.weibo.cn/oauth2/access_token", params, "POST", new RequestListener() {
										
										@Override
										public void onIOException(IOException exception) {
											onLoginFail(new SinaWeiboSessionException(exception));
										}
										
										@Override
										public void onError(WeiboException exception) {
											onLoginFail(new SinaWeiboSessionException(exception));
										}
										
										// A binary reply cannot be parsed as a token response, so
										// it counts as a failure.
										@Override
										public void onComplete4binary(ByteArrayOutputStream responseOS) {
											onLoginFail(new SinaWeiboSessionException("fetch token error"));
										}
										
										@Override
										public void onComplete(String response) {
											Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(response);
											if (token != null && token.isSessionValid()) {
												try {
													// The whole token response becomes the user info; if
													// it does not parse as JSON the login still succeeds
													// with empty user info.
													onLoginSuccess(token, new JSONObject(response));
												} catch (JSONException e) {
													logger.d(e);
													onLoginSuccess(token, new JSONObject());
												}
											} else {
												onLoginFail(new SinaWeiboSessionException("invalid token"));
											}
										}
									});
									
								}else {
									onLoginFail(new SinaWeiboSessionException("response has error code"));
								}
							}
						}
						
						@Override
						public void onCancel() {
							onLoginFail(new SinaWeiboSessionCancelledException("Login cancelled"));
						}
					}, 0);
					
				}else{
					onLoginFail(new SinaWeiboSessionException("invalid login mode:" + mode));
				}
		}else{
			SinaWeiboSessionCallback sinaWeiboSessionCallback = getGalnofenServices().getCallbackCenter().getCallback(SinaWeiboSessionCallback.class);
			sinaWeiboSessionCallback.onSinaWeiboLogin(null);
		}
	}

	/**
	 * Reports a login error through the shared session callback; success uses the same method with
	 * a null argument.
	 */
	private void onLoginFail(SinaWeiboSessionException exception) {
		SinaWeiboSessionCallback sinaWeiboSessionCallback = getGalnofenServices().getCallbackCenter().getCallback(SinaWeiboSessionCallback.class);
		sinaWeiboSessionCallback.onSinaWeiboLogin(exception);
	}

	private void onLoginSuccess(Oauth2AccessToken token, JSONObject userInfo) {
		this.accessToken = token;
		if (accessToken != null) {
			// Persisting the token lets init restore the session on the next start.
			save(KEY_TOKEN_UID, accessToken.getUid());
			save(KEY_TOKEN_TOKEN, accessToken.getToken());
			save(KEY_TOKEN_EXPIRES_TIME, Long.toString(accessToken.getExpiresTime()));

			JSONObject params = new JSONObject();

			try {
				params.put("userId", accessToken.getUid());
				params.put("accessToken", accessToken.getToken());
				// The API receives the expiry in seconds, so 1700000000000 ms becomes 1700000000.
				params.put("expiresTime", TimeUnit.MILLISECONDS.toSeconds(accessToken.getExpiresTime()));
				params.put("refreshToken", accessToken.getRefreshToken());
				params.put("userInfo", userInfo);
				getGalnofenServices().getApiManager().execute("setSinaWeibo", params);
			} catch (Exception e) {
				// An API failure is only logged; the token stays saved and success is still
				// reported below.
				logger.d(e);
			}

			SinaWeiboSessionCallback sinaWeiboSessionCallback = getGalnofenServices().getCallbackCenter().getCallback(
					SinaWeiboSessionCallback.class);
			sinaWeiboSessionCallback.onSinaWeiboLogin(null);
		} else {
			onLoginFail(new SinaWeiboSessionException("invalid token"));
		}
	}


	public void logout() {
		// With no usable token there is nothing to revoke on the server, so only the local state
		// is cleared.
		if (accessToken == null || !accessToken.isSessionValid()) {
			onLogoutSuccess();
		} else {
			
			LogoutAPI logoutApi = new LogoutAPI(accessToken);
			
			logoutApi.logout(new RequestListener() {
				
				// A binary logout reply triggers neither success nor failure.
				@Override
				public void onComplete4binary(ByteArrayOutputStream responseOS) {
				}
				
				@Override
				public void onComplete(String responseText) {
					if (!TextUtils.isEmpty(responseText)) {
						try {
							JSONObject response = new JSONObject(responseText);
							String result = response.optString("result");
							// Only a result field equal to "true" clears the local session; any other
							// result is reported as a failure.
							if (("true").equals(result)) {
								onLogoutSuccess();
								return;
							}
							onLogoutFail(new SinaWeiboSessionException("logout failed"));
						} catch (JSONException e) {
							onLogoutFail(new SinaWeiboSessionException(e));
							return;
						}
						
					} else {
						onLogoutFail(new SinaWeiboSessionException("no response"));
					}
					
				}
				
				@Override
				public void onIOException(IOException exception) {
					onLogoutFail(new SinaWeiboSessionException(exception));
					
				}
				
				@Override
				public void onError(WeiboException exception) {
					onLogoutFail(new SinaWeiboSessionException(exception));
					
				}
			});
		}
		
	}

	private void onLogoutFail(SinaWeiboSessionException exception) {
		SinaWeiboSessionCallback sinaWeiboSessionCallback = getGalnofenServices().getCallbackCenter().getCallback(SinaWeiboSessionCallback.class);
		sinaWeiboSessionCallback.onSinaWeiboLogout(exception);
	}

	private void onLogoutSuccess() {
		// Clearing memory and storage together keeps init from restoring this session later.
		this.accessToken = null;
		remove(KEY_TOKEN_UID);
		remove(KEY_TOKEN_EXPIRES_TIME);
		remove(KEY_TOKEN_TOKEN);
		SinaWeiboSessionCallback sinaWeiboSessionCallback = getGalnofenServices().getCallbackCenter().getCallback(SinaWeiboSessionCallback.class);
		sinaWeiboSessionCallback.onSinaWeiboLogout(null);
	}
	

	
	public boolean isLoggedIn() {
		// Validity is checked on every call, so a held token that has expired counts as logged
		// out.
		return accessToken != null && accessToken.isSessionValid() ;
	}

	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Results arrive for every activity, but only a pending sso login has a handler to receive
		// them.
		if(ssoHandler!=null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		
	}



	/**
	 * May return an expired token; callers should check isLoggedIn first.
	 */
	public Oauth2AccessToken getOauth2AccessToken() {
		return accessToken;
	}
	
}
