/*
 * Runs on the store's referral broadcast, which may arrive before any activity has been created.
 */
package galnofen.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import galnofen.android.Galnofen;
import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;

/** Loads the configured InstallReferralPlugins and hands each the store's INSTALL_REFERRER broadcast. */
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Galnofen must already be booted in this process when the broadcast arrives.
        PluginManager pluginManager = Galnofen.getInstance().getPluginManager();
        // Loads referral plugins here because preload only happens when the first activity is
        // created. Plugins already loaded are reused, not loaded again.
        pluginManager.loadPlugins(InstallReferralPlugin.class);
        for (InstallReferralPlugin plugin : pluginManager.getPlugins(InstallReferralPlugin.class)) {
            plugin.onInstall(context, intent);
        }
    }
}
