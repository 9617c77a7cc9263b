/*
 * Bundles the Android context, the parsed settings and the device id for the rest of the SDK, and
 * answers questions about connectivity and licence state.
 */
package galnofen.android.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import galnofen.android.Galnofen;

import org.json.JSONObject;

public class GalnofenContext {

    private final Context context;
    private final JSONObject settings;
    private final DeviceId deviceId;

    public GalnofenContext(Context context, JSONObject settings) {
        this.context = context;
        this.settings = settings;
        // Created eagerly, but the id itself is only generated on the first getInstallId call.
        this.deviceId = new DeviceId(context);
    }

    public Context getContext() {
        return context;
    }

    public JSONObject getSettings() {
        return settings;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * Online means there is an active network and it reports connected; with no active network the
     * result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public DeviceId getDeviceId() {
        return deviceId;
    }

    /** The licence check: what the Galnofen server last answered for this app, false until it answers. */
    public boolean isApplicationAuthorized() {
        // Reads the live flag from the booted SDK's ApiManager, so it needs Galnofen.getInstance
        // to return a booted instance.
        return Galnofen.getInstance().getGalnofenServices().getApiManager().isAuthorized();
    }
}
