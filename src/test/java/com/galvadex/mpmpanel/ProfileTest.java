/*
 * Drives the profile screen that MainActivity shows after a login with a known household and
 * login: the identity fields, the upload button's busy and done states, the pause and recording
 * toggles, the five-tap report gesture and the offline upload error. Each test starts from
 * profile(), which logs in and accepts the licence through TestSupport. It then pumps the main
 * looper until the ID field is filled, so the assertions run against a screen whose data is bound.
 * Background work is awaited with TestSupport.waitFor rather than assumed to have finished.
 */
package com.galvadex.mpmpanel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the profile, the main screen's default content after login. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if no view has that id.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static MainActivity profile() {
        MainActivity main = TestSupport.loginAndAccept("100200", "k7f3q2");
        // The null check comes first because the fragment may not be attached yet while waitFor
        // polls. The "ID: " prefix shows the device id has been filled in. If the wait times out,
        // the test still goes on and fails at its asserts.
        TestSupport.waitFor(() -> main.findViewById(R.id.panelist_id) != null && text(main, R.id.panelist_id).startsWith("ID: "));
        return main;
    }

    @Test
    public void showsCredentialsUploadsAndToggles() {
        MainActivity main = profile();
        // The shown id must be the device id the library reports, behind the prefix.
        assertEquals("ID: " + MobilePeopleMeter.getMPMDeviceId(), text(main, R.id.panelist_id));
        assertEquals("100200", text(main, R.id.magicNumber));
        // Only containment is checked, so the token field may hold other text around the login.
        assertTrue(text(main, R.id.aapToken).contains("k7f3q2"));

        View update = main.findViewById(R.id.update);
        update.performClick();
        // These asserts run before the looper is pumped, so the click itself must disable the
        // button and show the progress bar.
        assertFalse(update.isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.updateProgress).getVisibility());
        // The button being enabled again marks the end of the upload. Only then are the progress
        // bar, the toast and the last connection time checked.
        TestSupport.waitFor(update::isEnabled);
        assertEquals(View.GONE, main.findViewById(R.id.updateProgress).getVisibility());
        assertEquals(main.getString(R.string.files_uploaded), ShadowToast.getTextOfLatestToast());
        // After a successful upload, the last connection time must no longer read as the "never"
        // string.
        assertFalse(main.getString(R.string.never).equals(text(main, R.id.lastServerConnectionTime)));

        ToggleButton pause = main.findViewById(R.id.traficPauseButton);
        assertEquals(View.VISIBLE, pause.getVisibility());
        // Each click must flip both the library's pause state and the button's checked state. The
        // second click proves the toggle returns to unpaused.
        pause.performClick();
        assertTrue(MobilePeopleMeter.isPaused());
        assertTrue(pause.isChecked());
        pause.performClick();
        assertFalse(MobilePeopleMeter.isPaused());
        assertFalse(pause.isChecked());

        ToggleButton record = main.findViewById(R.id.rawRecordRequest);
        record.performClick();
        // Recording is compared with the button's state rather than a fixed value, so the check
        // holds whichever state the button starts in.
        assertEquals(record.isChecked(), MobilePeopleMeter.isRecordingEnabled());
        record.performClick();
        assertEquals(record.isChecked(), MobilePeopleMeter.isRecordingEnabled());
    }

    @Test
    public void fiveQuickTapsOnIdSendAppReport() {
        MainActivity main = profile();
        View id = main.findViewById(R.id.panelist_id);
        // Five down/up pairs, all with zero timestamps at the same point, count as quick taps. The
        // screen must then hide the id behind a progress bar until the report finishes.
        for (int i = 0; i < 5; i++) {
            id.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            id.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.appReportProgress).getVisibility());
        assertEquals(View.GONE, id.getVisibility());
        TestSupport.waitFor(() -> id.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.appReportProgress).getVisibility());
    }

    @Test
    public void updateWithoutInternetShowsConnectionError() {
        MainActivity main = profile();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report the device as offline before the
        // click.
        shadowOf(cm).setActiveNetworkInfo(null);
        View update = main.findViewById(R.id.update);
        update.performClick();
        TestSupport.waitFor(update::isEnabled);
        assertEquals(View.GONE, main.findViewById(R.id.updateProgress).getVisibility());
        // The upload still ends by re-enabling the button, but the screen shows the no-connection
        // error text instead of a toast.
        assertEquals(View.VISIBLE, main.findViewById(R.id.connectionError).getVisibility());
        assertEquals(main.getString(R.string.connection_error_no_connection), text(main, R.id.connectionErrorText));
    }
}
