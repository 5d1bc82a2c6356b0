package jp.maio.sdk.android;

import android.app.Activity;

/**
 * Stand-in for the maio SDK's full-screen activity that shows an HTML ad; a page whose script
 * fails closes it.
 */
public class HtmlBasedAdActivity extends Activity {
    public void onScriptError() {
        finish();
    }
}
