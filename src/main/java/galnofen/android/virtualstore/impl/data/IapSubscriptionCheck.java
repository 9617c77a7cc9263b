package galnofen.android.virtualstore.impl.data;

/** A check of the subscriptions; the result reaches the SubscriptionCallback. */
public class IapSubscriptionCheck extends IapSkuList {
}
