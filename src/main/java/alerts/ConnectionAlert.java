/*
 * Shows a fixed no-connection alert whose only button dismisses it.
 */
package alerts;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Tells the user there is no network connection.
 */
public class ConnectionAlert {
    /**
     * Call on the main thread with an activity that is still alive, since the dialog attaches to
     * its window.
     */
    public static void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("No connection")
                .setMessage("Check your network connection and try again.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
