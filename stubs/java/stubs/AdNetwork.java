/* Helper of the ad SDK stand-ins (Amazon, InMobi, Facebook): ad answers come later on the main looper, and a full-screen ad is a plain dialog that the user closes. */
package stubs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class AdNetwork {

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Shows the ad; closing it runs onClose. */
    public static void showFullScreen(Context context, final Runnable onClose) {
        Dialog dialog = new Dialog(context);
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.DKGRAY);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onClose.run();
            }
        });
        dialog.show();
    }
}
