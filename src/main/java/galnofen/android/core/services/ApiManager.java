/*
 * execute looks up the handler and builds the request on the caller's thread, then posts it and
 * parses the JSON reply on one background thread. It updates the authorized flag before passing
 * the reply to the handler.
 */
package galnofen.android.core.services;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import galnofen.android.GalnofenException;
import galnofen.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the Galnofen server named by the settings' "server", off the main thread, and keeps
 * whether its last answer authorized the application.
 */
public class ApiManager {

    private static Logger log = new Logger(ApiManager.class);
    /**
     * A single worker thread, so requests go out one at a time in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final JSONObject settings;
    private final ApiHandlerRegistry registry;
    /**
     * Volatile because the worker thread writes it and other threads read it.
     */
    private volatile boolean authorized;

    ApiManager(JSONObject settings, ApiHandlerRegistry registry) {
        this.settings = settings;
        this.registry = registry;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void execute(final String method, JSONObject params) throws GalnofenException, JSONException {
        final ApiHandler handler = registry.getApiHandler(method);
        // A missing handler fails at once on the caller's thread, before any network work.
        if (handler == null) {
            throw new GalnofenException("No API handler for " + method);
        }
        // For example, execute("auth", params) sends {"appKey": ..., "method": "auth", "params":
        // params}.
        final JSONObject request = new JSONObject().put("appKey", settings.optString("appKey"))
                .put("method", method).put("params", params);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing "server" setting throws here, on the worker thread, and only
                    // reaches the log.
                    HttpURLConnection connection = (HttpURLConnection) new URL(settings.getString("server")).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.toString().getBytes("UTF-8"));
                    }
                    try (InputStream in = connection.getInputStream()) {
                        JSONObject response = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                        // Every parsed reply overwrites the flag, and a reply without "authorized"
                        // sets it to false.
                        authorized = response.optBoolean("authorized", false);
                        // The handler runs on the worker thread, not the main thread.
                        handler.onResponse(response);
                    }
                } catch (Exception e) {
                    // On any failure the handler is not called and the flag keeps its previous
                    // value.
                    log.e(e);
                }
            }
        });
    }
}
