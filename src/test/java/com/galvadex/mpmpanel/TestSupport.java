package com.galvadex.mpmpanel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.galvadex.mpmpanel.ui.LicenseActivity;
import com.galvadex.mpmpanel.ui.LoginActivity;
import com.galvadex.mpmpanel.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the API stand-in, waiting for the app's background work, following screens. */
public final class TestSupport {

    private TestSupport() {}

    public static void startApi() {
        try {
            apiserver.ApiServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the activity the app starts next and starts it, as the system would. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("no activity started", started[0]);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Logs in on the login screen and accepts the licence; returns the main screen that opens. */
    public static MainActivity loginAndAccept(String household, String login) {
        startApi();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edit_text_household_id)).setText(household);
        ((EditText) screen.findViewById(R.id.edit_text_login)).setText(login);
        screen.findViewById(R.id.button_login).performClick();
        LicenseActivity license = next(LicenseActivity.class);
        shadowOf(license.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        waitFor(() -> license.findViewById(R.id.btnAccept).isEnabled());
        license.findViewById(R.id.btnAccept).performClick();
        return next(MainActivity.class);
    }

    /** Clicks the drawer entry with this label as a user taps it, expanding its group if it is a child. */
    public static void open(MainActivity main, int label) {
        ExpandableListView menu = main.findViewById(R.id.left_drawer);
        ExpandableListAdapter items = menu.getExpandableListAdapter();
        String text = main.getString(label);
        for (int g = 0; g < items.getGroupCount(); g++) {
            if (items.getGroup(g) instanceof MainActivity.CustomMenuItem
                    && text.equals(((MainActivity.CustomMenuItem) items.getGroup(g)).mText)) {
                menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
                ShadowLooper.idleMainLooper();
                return;
            }
            for (int c = 0; c < items.getChildrenCount(g); c++) {
                if (items.getChild(g, c) instanceof MainActivity.CustomMenuItem
                        && text.equals(((MainActivity.CustomMenuItem) items.getChild(g, c)).mText)) {
                    menu.expandGroup(g);
                    menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        }
        throw new AssertionError("no drawer entry " + text);
    }
}
