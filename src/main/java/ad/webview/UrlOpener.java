package ad.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlOpener {
    /**
     * Opens the uri in the app that views it; with none installed nothing happens.
     */
    public static void open(Context context, Uri uri, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(flags);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AdLog.logError("UrlOpener", uri.toString(), "no activity", e);
        }
    }
}
