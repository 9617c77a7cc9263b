/* Stand-in for the China Mobile MM billing SDK: the listener of its calls. */
package mm.purchasesdk;

import java.util.HashMap;

@SuppressWarnings("rawtypes")
public interface OnPurchaseListener {

    void onBeforeApply();

    void onAfterApply();

    void onBeforeDownload();

    void onAfterDownload();

    void onInitFinish(int code);

    void onBillingFinish(int code, HashMap args);

    void onQueryFinish(int code, HashMap args);

    void onUnsubscribeFinish(int code);
}
