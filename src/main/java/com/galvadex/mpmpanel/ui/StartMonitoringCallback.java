/*
 * Backs the start monitoring permission button, which updatePermissionButtons adds while the
 * presenter reports that the service is not running.
 */
package com.galvadex.mpmpanel.ui;

import com.galvadex.mpmdagger.ui.MenuCallback;

class StartMonitoringCallback extends MenuCallback {
    final MainActivity activity;

    StartMonitoringCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Closes the drawer and starts monitoring.
     */
    @Override
    public void action() {
        activity.getDrawerLayout().closeDrawers();
        activity.presenter.startMonitoring();
    }
}
