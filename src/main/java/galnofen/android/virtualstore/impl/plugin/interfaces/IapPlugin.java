/*
 * The contract each store billing plugin implements: login and logout against an activity,
 * purchase, restore, subscription check, consuming packages, and store info for each package.
 * requestPurchase is the only method that declares the checked VirtualStoreException. The request
 * objects carry the listeners that restore results go to.
 */
package galnofen.android.virtualstore.impl.plugin.interfaces;

import android.app.Activity;

import galnofen.android.virtualstore.AppStoreInfo;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;

/** An app store's billing. */
public interface IapPlugin {

    void login(Activity activity);

    void logout(Activity activity);

    void requestPurchase(IapPurchase iapPurchase) throws VirtualStoreException;

    void restorePurchase(IapRestore iapRestore);

    void checkSubscriptions(IapSubscriptionCheck iapSubscriptionCheck);

    void consumePackages();

    AppStoreInfo getIapAppStoreInfo(String packageId);
}
