/*
 * Backs the drawer's accessibility permission button. It closes the drawer, has the presenter
 * reset recording, and then opens the system accessibility settings screen under request code
 * ACTIVITY_RESULT_ENABLE_ACC_SERVICE_REQ_CODE (126).
 */
package com.galvadex.mpmpanel.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import com.galvadex.mpmdagger.ui.MenuCallback;

class AccessibilityCallback extends MenuCallback {
    final MainActivity activity;

    AccessibilityCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void action() {
        // The drawer is closed before anything else, so the menu is already shut when the settings
        // screen covers the activity.
        activity.getDrawerLayout().closeDrawers();
        activity.presenter.resetRecording();
        try {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // If the accessibility settings cannot open, updateSettings runs instead and no result
            // arrives.
            activity.startActivityForResult(intent, MainActivity.ACTIVITY_RESULT_ENABLE_ACC_SERVICE_REQ_CODE);
        } catch (ActivityNotFoundException | SecurityException e) {
            activity.presenter.updateSettings();
        }
    }
}
