package com.renvavo.vanillamusicdownload;

import android.app.Activity;
import android.view.View;

/**
 * Base of the small screens that hand songs to PlaybackService (open with, voice search).
 */
public class PlaybackActivity extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
