package galnofen;

import android.app.Activity;

import galnofen.android.Galnofen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does: Robolectric creates GalnofenUnityPlayerApplication from the
 * manifest, then one activity goes through its lifecycle; the log shows it reaching the plugins.
 * Run with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        // This routes Robolectric's Android log to stdout, so the plugins' log lines show in the
        // run.
        ShadowLog.stream = System.out;
        // Read before any activity: the application was already created from the manifest.
        System.out.println("Galnofen ready: " + Galnofen.isReady());
        // One full lifecycle, so the plugins see every step from create to destroy.
        Robolectric.buildActivity(Activity.class).create().start().resume().pause().stop().destroy();
        // Each SDK class keeps a public record of what it was given; these are printed, not
        // asserted.
        System.out.println("Adjust tracked: " + com.adjust.sdk.Adjust.tracked);
        System.out.println("AppsFlyer tracked: " + com.appsflyer.AppsFlyerLib.tracked);
        System.out.println("Umeng tracked: " + com.umeng.analytics.MobclickAgent.tracked);
        System.out.println("InMobi tagged: " + com.inmobi.analytics.InMobiAnalytics.tagged);
        System.out.println("Quettra running: " + com.quettra.qservicelib.Quettra.getQService().running);
    }
}
