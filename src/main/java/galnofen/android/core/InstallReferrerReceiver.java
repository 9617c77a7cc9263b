package galnofen.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import galnofen.android.Galnofen;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;

/** Hands the store's INSTALL_REFERRER broadcast to every loaded InstallReferralPlugin. */
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        for (InstallReferralPlugin plugin : Galnofen.getInstance().getPluginManager().getPlugins(InstallReferralPlugin.class)) {
            plugin.onInstall(context, intent);
        }
    }
}
