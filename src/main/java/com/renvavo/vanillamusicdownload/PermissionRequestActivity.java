/*
 * Checks for and requests runtime storage permission. Callers pass the intent they want to run to
 * requestStoragePermission, which starts this activity only when a permission is missing. onCreate
 * takes that intent from the extras and prompts the user. onRequestPermissionsResult closes the
 * screen and, if everything was granted, relaunches the intent.
 */
package com.renvavo.vanillamusicdownload;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.renvavo.vanillamusicdownload.base.BaseActivity;

public class PermissionRequestActivity extends BaseActivity {

    private static final int REQUEST_EXTERNAL_STORAGE = 1111;
    /**
     * Checked and requested as one group; PermissionActivity requests the same array.
     */
    public static final String[] storagePermissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String CALLBACK_INTENT_FIELD = "callbackIntent";

    public Intent callbackIntent;


    /**
     * Before Android M storage permissions are granted at install time, so the answer is true;
     * from M on, the first permission that is not granted makes it return false.
     */
    public static boolean hasStoragePermissions(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : storagePermissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when it launched the request screen, in which case the callback intent carries
     * on after a grant; false means the permissions are already held and nothing was started.
     */
    public static boolean requestStoragePermission(Activity activity, Intent intent) {
        boolean hasPermission = hasStoragePermissions(activity);
        if (!hasPermission) {
            Intent requestIntent = new Intent(activity, PermissionRequestActivity.class);
            requestIntent.putExtra(CALLBACK_INTENT_FIELD, intent);
            activity.startActivity(requestIntent);
        }
        return !hasPermission;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            // If the activity starts without extras, getExtras() returns null and the exception is
            // caught before requestPermissions, so no prompt appears.
            this.callbackIntent = this.getIntent().getExtras().getParcelable(CALLBACK_INTENT_FIELD);
            this.requestPermissions(PermissionRequestActivity.storagePermissions, REQUEST_EXTERNAL_STORAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            try {
                // Starts false for an empty array, so an interrupted request counts as a denial;
                // each result is then ANDed in.
                boolean granted = grantResults.length > 0;
                for (int permState : grantResults) {
                    granted &= permState == PackageManager.PERMISSION_GRANTED;
                }

                this.finish();

                // Every result must be granted; then the callback opens in a fresh task and the
                // process is killed, so it starts in a new process.
                if (granted) {
                    if (this.callbackIntent != null) {
                        // CLEAR_TASK only takes effect together with NEW_TASK, and it removes the
                        // existing task's activities before the callback starts.
                        callbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(this.callbackIntent);
                    }
                    Process.killProcess(Process.myPid());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
