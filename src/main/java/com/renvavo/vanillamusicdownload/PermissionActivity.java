/*
 * Shows the storage permission screen. Tapping its storage row asks for both storage permissions,
 * and the result handler opens LibraryActivity and closes this screen once all of them are
 * granted.
 */
package com.renvavo.vanillamusicdownload;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.renvavo.vanillamusicdownload.base.BaseActivity;

public class PermissionActivity extends BaseActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results carrying the permission request code are consumed here and are not
        // passed on to BaseActivity.
        if (requestCode == 1111) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.permission_screen_layout);
        LinearLayout layoutStorage;

        layoutStorage = findViewById(R.id.layout_storage);
        layoutStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the array shared with PermissionRequestActivity and code 1111, so the
                // answer arrives in onRequestPermissionsResult below.
                ActivityCompat.requestPermissions(PermissionActivity.this, PermissionRequestActivity.storagePermissions, 1111);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // LibraryActivity opens only when every result is granted; any denial, or an
        // interrupted request with no results, leaves this screen open.
        if (requestCode == 1111) {
            int length = grantResults.length;
            int index = 0;
            int grantedCount = 0;
            while (index < length) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    grantedCount++;
                }
                index++;
            }
            // For example, results {GRANTED, DENIED} count 1 of 2 and the screen stays, while
            // {GRANTED, GRANTED} count 2 of 2 and LibraryActivity opens.
            if (grantResults.length > 0 && grantedCount == grantResults.length) {
                startActivity(new Intent(this, LibraryActivity.class));
                finish();
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
