/* Stand-in for the China Mobile MM billing SDK (billing is not rebuilt). It answers unpaid: an order fails unless a test's own call to setNextOrderPaid has set the next one to be paid, and a query finds owned only the paycodes paid through it. */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Purchase {

    public static final int INIT_OK = 100;
    public static final int QUERY_OK = 101;
    public static final int ORDER_OK = 102;
    public static final int ORDER_NOT_PAID = 403;
    public static final int QUERY_NO_ORDER = 404;

    private static final Purchase instance = new Purchase();
    private static boolean nextOrderPaid;
    private final Set<String> paidPaycodes = new HashSet<String>();
    public String appId;
    public String appKey;
    public int connectionTimeout;
    public int dataTimeout;

    public static Purchase getInstance() {
        return instance;
    }

    /** Only a test calls this: the next order is paid. */
    public static void setNextOrderPaid(boolean paid) {
        nextOrderPaid = paid;
    }

    public static String getReason(int code) {
        switch (code) {
            case INIT_OK:
                return "Init ok";
            case QUERY_OK:
                return "Owned";
            case ORDER_OK:
                return "Order paid";
            case ORDER_NOT_PAID:
                return "Order not paid";
            case QUERY_NO_ORDER:
                return "Not owned";
            default:
                return "Unknown code " + code;
        }
    }

    public static String getDescription(int code) {
        return getReason(code) + " (" + code + ")";
    }

    public void setAppInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * The timeouts are only stored here, since the stub makes no network call.
     */
    public void setTimeout(int connectionTimeout, int dataTimeout) {
        this.connectionTimeout = connectionTimeout;
        this.dataTimeout = dataTimeout;
    }

    /**
     * Always reports INIT_OK at once without contacting any billing service, unlike the real SDK,
     * which initializes against it asynchronously.
     */
    public void init(Context context, OnPurchaseListener listener) {
        listener.onInitFinish(INIT_OK);
    }

    public void order(Context context, String paycode, int count, OnPurchaseListener listener) {
        order(context, paycode, count, false, listener);
    }

    /**
     * count and autoRenew are ignored in this stub, while the real SDK bills the given count of
     * items.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void order(Context context, String paycode, int count, boolean autoRenew, OnPurchaseListener listener) {
        HashMap args = new HashMap();
        args.put("Paycode", paycode);
        if (nextOrderPaid) {
            nextOrderPaid = false;
            paidPaycodes.add(paycode);
            args.put("TradeID", UUID.randomUUID().toString());
            listener.onBillingFinish(ORDER_OK, args);
        } else {
            listener.onBillingFinish(ORDER_NOT_PAID, args);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void query(Context context, String paycode, OnPurchaseListener listener) {
        HashMap args = new HashMap();
        if (paidPaycodes.contains(paycode)) {
            args.put("Paycode", paycode);
            listener.onQueryFinish(QUERY_OK, args);
        } else {
            listener.onQueryFinish(QUERY_NO_ORDER, args);
        }
    }
}
