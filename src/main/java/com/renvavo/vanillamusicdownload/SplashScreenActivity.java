package com.renvavo.vanillamusicdownload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the permission screen while storage access is missing, else the home
 * screen, and closes.
 */
public class SplashScreenActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PermissionRequestActivity.hasStoragePermissions(this)) {
            startActivity(new Intent(this, LibraryActivity.class));
        } else {
            startActivity(new Intent(this, PermissionActivity.class));
        }
        finish();
    }
}
