package com.galvadex.mpmpanel.ui;

import android.content.Intent;

import com.galvadex.mpmdagger.ui.MenuCallback;

/**
 * Backs the VPN permission button. The intent is the VPN prepare intent captured when the buttons
 * were built. The service is stopped before the intent starts under code 123; onActivityResult
 * then refreshes the view on OK and otherwise requests permissions again.
 */
class VpnPermissionCallback extends MenuCallback {
    final MainActivity activity;
    final Intent intent;
    VpnPermissionCallback(MainActivity activity, Intent intent) {
        super();
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void action() {

        activity.getDrawerLayout().closeDrawers();
        activity.presenter.stopService();

        // Unlike the other settings callbacks, this call is not wrapped in a try, so a failure to
        // start the intent is not caught here.
        activity.startActivityForResult(intent, MainActivity.ACTIVITY_RESULT_ENABLE_VPN_REQ_CODE);
    }
}
