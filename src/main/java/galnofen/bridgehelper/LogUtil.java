/*
 * Static logging for the bridge under one fixed tag, covering verbose messages and errors together
 * with their throwable.
 */
package galnofen.bridgehelper;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "GalnofenBridge";

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
