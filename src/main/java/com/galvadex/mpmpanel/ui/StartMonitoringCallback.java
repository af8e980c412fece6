package com.galvadex.mpmpanel.ui;

import app.login.MonitorPresenter;

import com.galvadex.mpmdagger.ui.MenuCallback;

class StartMonitoringCallback extends MenuCallback {
    final MainActivity activity;

    StartMonitoringCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Closes the drawer and starts monitoring. The presenter must be a MonitorPresenter or the
     * cast throws.
     */
    @Override
    public void action() {
        activity.getDrawerLayout().closeDrawers();
        ((MonitorPresenter) activity.presenter).startMonitoring();
    }
}
