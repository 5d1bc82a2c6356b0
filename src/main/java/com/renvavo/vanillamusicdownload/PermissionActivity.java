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
    public void onActivityResult(int i, int i2, Intent intent) {
        // Results for request code 1111 stop here and never reach super.
        if (i == 1111) {
            return;
        }
        super.onActivityResult(i, i2, intent);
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
                ActivityCompat.requestPermissions(PermissionActivity.this, PermissionRequestActivity.storagePermissions, 1111);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // LibraryActivity opens only when every result is granted; any denial, or an
        // interrupted request with no results, leaves this screen open.
        if (i == 1111) {
            int length = iArr.length;
            int i2 = 0;
            int i3 = 0;
            while (i2 < length) {
                if (iArr[i2] == PackageManager.PERMISSION_GRANTED) {
                    i3++;
                }
                i2++;
            }
            if (iArr.length > 0 && i3 == iArr.length) {
                startActivity(new Intent(this, LibraryActivity.class));
                finish();
            }
            return;
        }
        super.onRequestPermissionsResult(i, strArr, iArr);
    }
}
