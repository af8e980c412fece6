package com.galvadex.mpmpanel.ui;

import app.login.MonitorPresenter;

import android.content.Intent;

import com.galvadex.mpmdagger.ui.MenuCallback;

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
        ((MonitorPresenter) activity.presenter).stopService();

        // 123 must equal ACTIVITY_RESULT_ENABLE_VPN_REQ_CODE so MainActivity handles the result.
        activity.startActivityForResult(intent, 123);
    }
}
