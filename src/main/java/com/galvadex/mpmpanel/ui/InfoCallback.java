/*
 * Shows InfoFragment in the activity's cont_bg container in place of the current screen, then
 * closes the drawer.
 */
package com.galvadex.mpmpanel.ui;

import com.galvadex.mpmdagger.ui.MenuCallback;
import com.galvadex.mpmpanel.R;

class InfoCallback extends MenuCallback {
    final MainActivity activity;
    InfoCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void action() {
        try {
            // If the commit throws IllegalStateException, the trace is printed and the screen
            // stays as it was, but the drawer still closes below.
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.cont_bg, new InfoFragment(), InfoFragment.class.getSimpleName()).commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        activity.getDrawerLayout().closeDrawers();
    }
}
