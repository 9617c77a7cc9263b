/*
 * A plugin interface handed each install referrer broadcast, with its context and intent.
 */
package galnofen.android.core.plugin.interfaces;

import android.content.Context;
import android.content.Intent;

public interface InstallReferralPlugin {

    void onInstall(Context context, Intent intent);
}
