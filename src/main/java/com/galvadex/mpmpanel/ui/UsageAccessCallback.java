package com.galvadex.mpmpanel.ui;

import app.login.MonitorPresenter;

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
        ((MonitorPresenter) activity.presenter).uploadFiles();
        try {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // 124 equals ACTIVITY_RESULT_ENABLE_APP_USAGE_STATS (123 + 1). If no settings screen
            // can open, the service is started instead and no result arrives.
            activity.startActivityForResult(intent, 124);
        } catch (ActivityNotFoundException | SecurityException e) {
            ((MonitorPresenter) activity.presenter).startService();
            return;
        }
    }
}
