/*
 * Makes entry to MainActivity depend on the library's required runtime permissions.
 * checkPermissions either asks for the missing ones or, when none are missing, calls
 * onRequestPermissionsResult itself with every result granted, so both paths reach the same
 * handler. That handler finishes the activity on a denial and otherwise runs
 * MobilePeopleMeter.fullInit and opens MainActivity.
 */
package com.galvadex.mpmpanel.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionActivity extends Activity {

    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;

    private final String TAG = PermissionActivity.class.getSimpleName();

    /**
     * Set only when onCreate completes normally and cleared by the first onPostResume, so the
     * check runs once per creation and not again when the permission prompt closes.
     */
    private boolean mOnCreateCalled = false;

    protected void checkPermissions() {
        // check required permissions
        ArrayList<String> requiredPermissions = MobilePeopleMeter.getRequiredPermissions();
        // When the library returns null, no request is made and the handler is never reached, so
        // neither initialisation nor the redirect happens.
        if (requiredPermissions != null) {
            List<String> permissionsForRequest = new ArrayList<>();
            for (String permission: requiredPermissions) {
                // Below API 23, or when the app targets below it, nothing is added and the else
                // branch treats every permission as granted; with three required and one missing
                // on API 23+, a one-element request is sent.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        && (getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M)
                        && (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED))
                    permissionsForRequest.add(permission);
            }

            // ask permissions
            if (!permissionsForRequest.isEmpty())
                requestPermissions(Arrays.copyOf(permissionsForRequest.toArray(),
                                permissionsForRequest.size(), String[].class),
                        REQUEST_CODE_ASK_PERMISSIONS);
            else {
                // Results match the permission array in length, so the handler's loop stays in
                // bounds and finds no denial.
                int[] grantResults = new int[requiredPermissions.size()];
                Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
                onRequestPermissionsResult(REQUEST_CODE_ASK_PERMISSIONS,
                        Arrays.copyOf(requiredPermissions.toArray(), requiredPermissions.size(), String[].class),
                        grantResults);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handle VPN intent workaround
        if (getIntent().hasExtra("com.galvadex.mpmlib.INTENT_ACTION_START_VPN_WORKAROUND")) {
            // The flag stays false here, so no permission check follows this launch.
            finish();
            return;
        }

        this.mOnCreateCalled = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (this.mOnCreateCalled)
            checkPermissions();

        this.mOnCreateCalled = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_ASK_PERMISSIONS)
            return;

        // Walks backwards from the last permission and stops at the first denial, so one result
        // causes at most one dialog or finish.
        for (int i = permissions.length - 1; i >= 0; i--) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    // permanently denied permission, show dialog and redirect user to application's settings
                    new AlertDialog.Builder(this, R.style.StudyTheme_Dialog)
                            .setMessage(R.string.all_permission_usage_denied_message_dialog)
                            .setPositiveButton(R.string.all_string_dialog_settings, (dialog, which) -> {
                                try {
                                    // If the settings page cannot be opened, the exception is
                                    // swallowed and the finally block still finishes.
                                    Intent info_intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                    info_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(info_intent);
                                } catch (ActivityNotFoundException | SecurityException ignored) {
                                } finally {
                                    finish();
                                }
                            })
                            .setTitle(R.string.all_string_dialog_exit)
                            .setCancelable(false)
                            .setNegativeButton(R.string.all_string_dialog_cancel, (dialog, id) -> {
                                dialog.cancel();
                                finish();
                            })
                            .show();
                } else
                    // temporarily denied permission, exit app
                    finish();
                return;
            }
        }

        // full init, to be called after getting all required permissions
        MobilePeopleMeter.fullInit();

        finish();

        // redirect to main activity
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Brings an existing MainActivity in the task to the front instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        startActivity(intent);
    }
}
