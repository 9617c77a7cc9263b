/*
 * The kinds of product. ProductPackage picks one by the exact name given in a bundle's "type".
 */
package galnofen.android.virtualstore;

public enum ProductType {
    Consumable,
    NonConsumable,
    Subscription
}
