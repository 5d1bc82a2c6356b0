/*
 * Stores one Context statically, and setContext keeps only the first non-null value. getFilesPath
 * needs that context set before it is called.
 */
package ad.webview;

import android.content.Context;

public class AppContext {
    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context aContext) {
        if (context == null) {
            context = aContext;
        }
    }

    public static String getFilesPath() {
        return context.getFilesDir().getAbsolutePath();
    }
}
