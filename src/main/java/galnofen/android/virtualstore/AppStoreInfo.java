package galnofen.android.virtualstore;

/** What an app store tells of a package; the MM store tells nothing. */
public class AppStoreInfo {
}
