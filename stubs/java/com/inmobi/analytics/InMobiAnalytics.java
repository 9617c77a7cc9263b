/* Stand-in for InMobi analytics: keeps the sessions, events and transactions it is sent. */
package com.inmobi.analytics;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InMobiAnalytics {

    /** What was tagged, in order: "start", "end", "event NAME {params}", "transaction DATA SKUS". */
    public static final List<String> tagged = new ArrayList<String>();

    public static void startSessionManually() {
        tagged.add("start");
    }

    public static void endSessionManually() {
        tagged.add("end");
    }

    public static void tagEvent(String name) {
        tagged.add("event " + name);
    }

    public static void tagEvent(String name, Map<String, String> params) {
        tagged.add("event " + name + " " + params);
    }

    public static void tagTransactionManually(Intent purchaseData, Bundle sku) {
        tagged.add("transaction " + purchaseData.getStringExtra("INAPP_PURCHASE_DATA") + " "
                + sku.getStringArrayList("DETAILS_LIST"));
    }
}
