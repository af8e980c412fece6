/*
 * Opens the web page with the config_value title at the URL from the activity's AppConfig, through
 * the presenter; if no presenter is set, the click does nothing.
 */
package com.galvadex.mpmpanel.ui;

import com.galvadex.mpmdagger.ui.MenuCallback;
import com.galvadex.mpmpanel.R;

class ConfigValueCallback extends MenuCallback {
    final MainActivity activity;
    ConfigValueCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void action() {
        if (activity.presenter != null) {
            activity.presenter.openWebPage(R.string.config_value,
                    activity.appConfig.getConfigValueUrl());
        }
    }
}
