/*
 * Hands out one random UUID per install, stored in private shared preferences so it survives
 * restarts.
 */
package galnofen.android.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The install id: a UUID made on first use and kept. */
public class DeviceId {

    private final SharedPreferences preferences;

    DeviceId(Context context) {
        preferences = context.getSharedPreferences("galnofen.device", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two first calls cannot each create and store a different id. apply
     * updates memory at once, so the next read sees the new value.
     */
    public synchronized String getInstallId() {
        String installId = preferences.getString("installId", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            preferences.edit().putString("installId", installId).apply();
        }
        return installId;
    }
}
