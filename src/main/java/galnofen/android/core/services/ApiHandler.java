package galnofen.android.core.services;

import org.json.JSONObject;

/** Takes the Galnofen server's answer to one API method. */
public interface ApiHandler {

    /**
     * The method name it is registered under; there is one handler per name.
     */
    String getMethod();

    void onResponse(JSONObject response);
}
