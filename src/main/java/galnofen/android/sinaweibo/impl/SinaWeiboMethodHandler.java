/*
 * Maps three method-name strings to the SinaWeibo facade: login against the activity that the
 * lifecycle handler reports as current, logout, and the logged-in query. canHandle limits which
 * names reach handle. Only the query returns a value; login, logout and any other name return
 * null.
 */
package galnofen.android.sinaweibo.impl;

import java.util.Arrays;
import java.util.List;

import galnofen.android.Galnofen;
import galnofen.android.core.services.MethodHandler;
import galnofen.android.sinaweibo.SinaWeibo;

import org.json.JSONObject;

/** The "sinaweibo.*" method calls, run through the SinaWeibo facade. */
public class SinaWeiboMethodHandler implements MethodHandler {

    private static final List<String> METHODS = Arrays.asList("sinaweibo.login", "sinaweibo.logout", "sinaweibo.isLoggedIn");

    @Override
    public boolean canHandle(String method) {
        return METHODS.contains(method);
    }

    @Override
    public Object handle(String method, JSONObject params) {
        if ("sinaweibo.login".equals(method)) {
            // The activity is looked up at call time rather than stored, so login uses whatever
            // the lifecycle handler holds at that moment.
            SinaWeibo.login(Galnofen.getInstance().getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity());
        } else if ("sinaweibo.logout".equals(method)) {
            SinaWeibo.logout();
        } else if ("sinaweibo.isLoggedIn".equals(method)) {
            // The boolean is boxed to a Boolean because the method returns Object.
            return SinaWeibo.isLoggedIn();
        }
        return null;
    }
}
