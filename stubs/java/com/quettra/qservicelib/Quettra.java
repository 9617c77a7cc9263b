/* Stand-in for the Quettra service library (not served): keeps whether the service runs for the app, makes no network call. */
package com.quettra.qservicelib;

import android.content.Context;

public class Quettra {

    private static final Quettra service = new Quettra();
    public String packageName;
    public boolean running;
    public Context context;

    public static Quettra getQService() {
        return service;
    }

    public void initialize(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        running = true;
    }

    public void close(String packageName) {
        if (packageName.equals(this.packageName)) {
            running = false;
        }
    }
}
