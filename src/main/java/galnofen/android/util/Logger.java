/*
 * Thin wrapper over android.util.Log. Every message is tagged with the simple name of the class
 * given at construction, and the d and w messages are formatted with String.format.
 */
package galnofen.android.util;

import android.util.Log;

public class Logger {

    private final String tag;

    public Logger(Class<?> type) {
        tag = type.getSimpleName();
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is logged unformatted, so a plain message containing "%" does
        // not make String.format throw.
        return args.length == 0 ? format : String.format(format, args);
    }

    public void v(String message) {
        Log.v(tag, message);
    }

    public void d(String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public void d(Throwable throwable) {
        // A null message is logged as the text "null", and the throwable's stack trace is passed
        // along with it.
        Log.d(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    public void w(String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public void e(String message) {
        Log.e(tag, message);
    }

    public void e(Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
