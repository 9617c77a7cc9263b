package galnofen.android.appevent.impl;

import java.util.HashMap;

/** Purchase tracking, reached for every purchase made through an IAP plugin. */
public interface TrackIapCallback {

    void onPurchaseEventRequest(TrackIapInfo info);

    void onPurchaseEventComplete(TrackIapInfo info);

    void onPurchaseEventCancel(TrackIapInfo info);

    void onPurchaseEventFail(TrackIapInfo info, HashMap<String, String> response);

    /**
     * Restores carry no TrackIapInfo, only the store's response when they complete or fail.
     */
    void onRestoreEventRequest();

    void onRestoreEventComplete(HashMap<String, String> response);

    void onRestoreEventFail(HashMap<String, String> response);
}
