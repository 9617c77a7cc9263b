/*
 * Drives SinaWeiboModule through web, SSO and code logins, logout and restarts under Robolectric,
 * against a GalnofenServer that records each API call it receives. The test registers itself as
 * the session callback, so every login and logout outcome lands as a string in heard, and
 * assertions compare the whole list. The module is fetched through the static getModule, and
 * restart reboots Galnofen so a kept session is read back as at app start. Login mode and app key
 * come from the sinaweibo plugin settings, which tests edit before logging in.
 */
package galnofen.android.extensions;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.ArrayList;
import java.util.List;

import galnofen.android.Galnofen;
import galnofen.android.GalnofenException;
import galnofen.android.core.services.GalnofenServices;
import galnofen.android.plugins.SinaweiboPlugin;
import galnofen.android.sinaweibo.SinaWeibo;
import galnofen.android.sinaweibo.SinaWeiboSessionCallback;
import galnofen.android.sinaweibo.exception.SinaWeiboSessionException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import stubs.GalnofenServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SinaWeiboModuleTest implements SinaWeiboSessionCallback {

    /**
     * Outcomes from the session callbacks in arrival order; login entries carry the exception
     * class name and message, logout entries only the message.
     */
    private final List<String> heard = new ArrayList<String>();
    private GalnofenServer server;
    private Activity activity;

    @Before
    public void start() throws Exception {
        // The server is built from the server setting, so the module's API calls end up in
        // server.calls.
        server = new GalnofenServer(Galnofen.getInstance().getGalnofenContext().getSettings().getString("server"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        services().getCallbackCenter().registerCallback(SinaWeiboSessionCallback.class, this);
    }

    @After
    public void stop() {
        // Each test builds its own server in start, so this one is stopped here.
        server.stop();
    }

    @Override
    public void onSinaWeiboLogin(SinaWeiboSessionException exception) {
        heard.add("login " + (exception == null ? "ok" : exception.getClass().getSimpleName() + ": " + exception.getMessage()));
    }

    @Override
    public void onSinaWeiboLogout(SinaWeiboSessionException exception) {
        heard.add("logout " + (exception == null ? "ok" : exception.getMessage()));
    }

    private static GalnofenServices services() {
        return Galnofen.getInstance().getGalnofenServices();
    }

    private static JSONObject envars() throws Exception {
        return Galnofen.getInstance().getGalnofenContext().getSettings().getJSONObject("plugins").getJSONObject("sinaweibo");
    }

    private static SinaWeiboModule restart() throws Exception {
        // Booting again on the application rebuilds the module, which must read back whatever
        // session it kept.
        Galnofen.boot(RuntimeEnvironment.getApplication());
        return SinaWeiboModule.getModule();
    }

    /** The server call that the login sent, with the kept token. */
    private JSONObject serverCall(Oauth2AccessToken token) throws Exception {
        // The server call can arrive after login returns, so this polls up to 100 times at 50 ms,
        // about five seconds, before reading the first recorded call.
        for (int i = 0; i < 100 && server.calls.isEmpty(); i++) {
            Thread.sleep(50);
        }
        JSONObject call = server.calls.get(0);
        assertEquals("demo-app-key setSinaWeibo", call.getString("appKey") + " " + call.getString("method"));
        JSONObject params = call.getJSONObject("params");
        // The token's expiry time is in milliseconds while the call carries whole seconds, hence
        // the division by 1000; 3600500 ms would be sent as 3600.
        assertEquals(token.getUid() + " " + token.getToken() + " " + token.getExpiresTime() / 1000,
                params.getString("userId") + " " + params.getString("accessToken") + " " + params.getLong("expiresTime"));
        return params.getJSONObject("userInfo");
    }

    @Test
    public void aWebLoginIsKeptSentToTheServerAndRestoredOnRestart() throws Exception {
        SinaWeiboModule.getModule().login(activity);
        assertEquals("[login ok]", heard.toString());
        Oauth2AccessToken token = SinaWeiboModule.getModule().getOauth2AccessToken();
        assertEquals(token.getToken(), serverCall(token).getString("access_token"));

        SinaWeiboModule restarted = restart();
        assertTrue(restarted.isLoggedIn());
        assertEquals(token.getUid(), restarted.getOauth2AccessToken().getUid());
    }

    @Test
    public void anSsoLoginAnswersFromTheWeiboAppsResult() throws Exception {
        // Switches this test to SSO by editing the live settings before the module is fetched.
        envars().put("loginMode", "sso");
        SinaWeiboModule module = SinaWeiboModule.getModule();
        module.login(activity);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The first login opens the Weibo app for a result; its request code is reused for all
        // three answers: cancelled, then an expires_in of 0 rejected as an invalid token, then a
        // one-hour grant.
        Galnofen.getInstance().onActivityResult(activity, asked.requestCode, Activity.RESULT_CANCELED, null);

        Intent expired = new Intent().putExtra("uid", "42").putExtra("access_token", "t0").putExtra("expires_in", "0");
        module.login(activity);
        Galnofen.getInstance().onActivityResult(activity, asked.requestCode, Activity.RESULT_OK, expired);

        Intent granted = new Intent().putExtra("uid", "42").putExtra("access_token", "t1").putExtra("expires_in", "3600");
        module.login(activity);
        Galnofen.getInstance().onActivityResult(activity, asked.requestCode, Activity.RESULT_OK, granted);

        assertEquals("[login SinaWeiboSessionCancelledException: Login cancelled, "
                + "login SinaWeiboSessionException: invalid token, login ok]", heard.toString());
        // Only the granted login should reach the server, so the first recorded call matches the
        // kept token and carries uid 42.
        assertEquals("42", serverCall(module.getOauth2AccessToken()).getString("uid"));
    }

    @Test
    public void aCodeLoginExchangesTheCodeForAToken() throws Exception {
        envars().put("loginMode", "code");
        SinaWeiboModule.getModule().login(activity);
        assertEquals("[login ok]", heard.toString());
        Oauth2AccessToken token = SinaWeiboModule.getModule().getOauth2AccessToken();
        // Code mode still ends in one server call whose userInfo uid matches the kept token.
        assertEquals(token.getUid(), serverCall(token).getString("uid"));
    }

    @Test
    public void logoutEndsTheKeptSession() throws Exception {
        SinaWeiboModule.getModule().login(activity);
        SinaWeiboModule.getModule().logout();
        assertEquals("[login ok, logout ok]", heard.toString());
        assertFalse(SinaWeiboModule.getModule().isLoggedIn());
        // Logout must also clear the kept session, so a restart finds nobody logged in.
        assertFalse(restart().isLoggedIn());
    }

    @Test
    public void aLogoutTheServerRefusesIsReportedAsAFailure() throws Exception {
        envars().put("loginMode", "sso");
        SinaWeiboModule module = SinaWeiboModule.getModule();
        Intent granted = new Intent().putExtra("uid", "7").putExtra("access_token", "revoked-once").putExtra("expires_in", "3600");
        // The same grant is logged in and out twice; only the second logout is expected to fail,
        // reported with its exception message.
        for (int i = 0; i < 2; i++) {
            module.login(activity);
            Galnofen.getInstance().onActivityResult(activity, shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, granted);
            module.logout();
        }
        assertEquals("[login ok, logout ok, login ok, logout logout failed]", heard.toString());
    }

    @Test
    public void anExpiredKeptTokenIsDroppedAtStart() throws Exception {
        SinaweiboPlugin plugin = SinaWeiboModule.getModule().getPlugin();
        // Writes a kept session straight into the plugin's store, with exp one second before now
        // in milliseconds, so the restart should discard it.
        plugin.save("uId", "42");
        plugin.save("token", "t1");
        plugin.save("exp", Long.toString(System.currentTimeMillis() - 1000));
        assertFalse(restart().isLoggedIn());
    }

    @Test
    public void aBadModeFailsAndMissingSettingsDoNothing() throws Exception {
        envars().put("loginMode", "fax");
        SinaWeiboModule.getModule().login(activity);
        // With the app key removed the second login reports nothing at all, so heard holds only
        // the bad-mode failure.
        envars().remove("appKey");
        SinaWeiboModule.getModule().login(activity);
        assertEquals("[login SinaWeiboSessionException: invalid login mode:fax]", heard.toString());
    }

    @Test
    public void theFacadeAndMethodCallsAreRefusedWhileTheAppIsNotAuthorized() throws Exception {
        // A real login first, so the refusals below happen while a session is kept and must leave
        // it intact.
        SinaWeiboModule.getModule().login(activity);
        serverCall(SinaWeiboModule.getModule().getOauth2AccessToken());
        // Cleared so only what the refused calls report would show up.
        heard.clear();

        SinaWeibo.login(activity);
        SinaWeibo.logout();
        assertFalse(SinaWeibo.isLoggedIn());
        assertEquals(false, services().getMethodHandlerRegistry().call("sinaweibo.isLoggedIn", null));
        services().getMethodHandlerRegistry().call("sinaweibo.logout", null);

        assertTrue(heard.isEmpty());
        assertTrue(SinaWeiboModule.getModule().isLoggedIn());
        // Each of the five facade and method-handler calls above is refused while the app is not
        // authorized, logging one message under the SinaWeibo tag and reporting no callback.
        assertFalse(Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized());
        int refusals = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SinaWeibo")) {
            refusals += item.msg.contains("not Authorized") ? 1 : 0;
        }
        assertEquals(5, refusals);
    }

    @Test
    public void unregisteredApiAndMethodCallsAreRefused() throws Exception {
        try {
            services().getApiManager().execute("setNothing", new JSONObject());
            fail("executed");
        } catch (GalnofenException expected) {
            // An unregistered API method is rejected before any request reaches the server.
            assertTrue(server.calls.isEmpty());
        }
        try {
            services().getMethodHandlerRegistry().call("sinaweibo.share", null);
            fail("called");
        } catch (GalnofenException expected) {
            // An unregistered method-handler name is rejected, and its message names the method.
            assertTrue(expected.getMessage().contains("sinaweibo.share"));
        }
    }
}
