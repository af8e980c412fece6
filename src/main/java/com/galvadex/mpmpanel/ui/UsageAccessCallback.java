/*
 * Backs the usage access permission button. It closes the drawer, has the presenter upload files,
 * and then opens the system usage access settings under code 124. MainActivity.onActivityResult
 * answers that code by reconnecting and rebuilding the permission rows.
 */
package com.galvadex.mpmpanel.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import com.galvadex.mpmdagger.ui.MenuCallback;

class UsageAccessCallback extends MenuCallback {
    final MainActivity activity;

    UsageAccessCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void action() {
        activity.getDrawerLayout().closeDrawers();
        // The upload is started before the settings screen opens, whether or not that screen can
        // be shown.
        activity.presenter.uploadFiles();
        try {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // If no settings screen can open, the service is started instead and no result
            // arrives.
            activity.startActivityForResult(intent, MainActivity.ACTIVITY_RESULT_ENABLE_APP_USAGE_STATS);
        } catch (ActivityNotFoundException | SecurityException e) {
            activity.presenter.startService();
        }
    }
}
