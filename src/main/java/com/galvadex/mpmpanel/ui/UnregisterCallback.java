package com.galvadex.mpmpanel.ui;

import androidx.appcompat.app.AlertDialog;

import com.galvadex.mpmdagger.ui.MenuCallback;
import com.galvadex.mpmpanel.R;

/**
 * Asks for confirmation before unregistering. The confirm button calls activity.unregister, which
 * revokes the license and refreshes the operator info. The cancel button, the back key or a tap
 * outside dismisses the dialog without any change.
 */
class UnregisterCallback extends MenuCallback {
    final MainActivity activity;
    UnregisterCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void action() {

        new AlertDialog.Builder(activity)
                .setMessage(R.string.unregister_message)
                .setPositiveButton(R.string.unregister_android_10, (dialog, which) -> activity.unregister())
                .setCancelable(true)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.cancel();
                })
                .show();

        // The drawer closes right after the dialog is shown, without waiting for the user's
        // choice.
        activity.getDrawerLayout().closeDrawers();
    }
}
