package galnofen.android.sinaweibo.impl;

import galnofen.android.core.services.ApiHandler;
import galnofen.android.util.Logger;

import org.json.JSONObject;

/** The "setSinaWeibo" server call, which sends the player's Weibo account to the Galnofen server. */
public class SetSinaWeiboApiHandler implements ApiHandler {

    private static Logger log = new Logger(SetSinaWeiboApiHandler.class);

    @Override
    public String getMethod() {
        return "setSinaWeibo";
    }

    @Override
    public void onResponse(JSONObject response) {
        // The answer is only logged at debug level; no state is updated from it.
        log.d("setSinaWeibo answered %s", response);
    }
}
