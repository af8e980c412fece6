/*
 * Backs the drawer's location permission button. It closes the drawer, has the presenter stop
 * monitoring, and then opens the system location source settings. The request code is 125, and
 * MainActivity.onActivityResult answers it by reconnecting and rebuilding the permission rows.
 */
package com.galvadex.mpmpanel.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import com.galvadex.mpmdagger.ui.MenuCallback;

class LocationAccessCallback extends MenuCallback {
    final MainActivity activity;

    LocationAccessCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void action() {
        activity.getDrawerLayout().closeDrawers();
        // Monitoring is stopped before the settings screen opens. It is not restarted here;
        // onActivityResult only calls presenter.reconnect.
        activity.presenter.stopMonitoring();
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // If the location settings cannot open, the cache is cleared instead and no result
            // arrives.
            activity.startActivityForResult(intent, MainActivity.ACTIVITY_RESULT_ENABLE_LOC_TRACK_REQ_CODE);
        } catch (ActivityNotFoundException | SecurityException e) {
            activity.presenter.clearCache();
        }
    }
}
