package galnofen.android.virtualstore;

import java.util.List;

/**
 * BaseIapPlugin gets this from the callback center to report package updates.
 */
public interface VirtualStorePackagesUpdateCallback {

    /** @param appStoreInfos the store's details of the packages, or null when it gives none */
    void onPackagesUpdate(List<AppStoreInfo> appStoreInfos);
}
