/*
 * Robolectric tests of the microphone row on the access screen and of PermissionActivity, the
 * start-up gate. The access tests log in, open the screen from the main screen's link, tap the row
 * and feed the permission result back by hand. The gate tests build PermissionActivity, read the
 * permissions it asked for and answer them. They then check which activity starts, whether a
 * dialog shows, and that the gate finishes.
 */
package com.galvadex.mpmpanel;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.galvadex.mpmpanel.ui.AccessActivity;
import com.galvadex.mpmpanel.ui.MainActivity;
import com.galvadex.mpmpanel.ui.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import app.wiring.PreferencesStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the participant access screen and the start-up permission gate. */
@RunWith(RobolectricTestRunner.class)
public class AccessTest {

    /** The access screen as the profile's link opens it, with a microphone on the device. */
    private static AccessActivity openAccess() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before login, so every screen built afterwards sees a device with a microphone.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        MainActivity main = TestSupport.loginAndAccept("100200", "k7f3q2");
        main.findViewById(R.id.accessActivityLauncher).performClick();
        return TestSupport.next(AccessActivity.class);
    }

    /** Asks for the microphone from its row and answers the system's request. */
    private static void answerAudio(AccessActivity access, int result) {
        access.findViewById(R.id.bt_aud_rec).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(access).getLastRequestedPermission();
        // Dropping these intents leaves getNextStartedActivity to report only what the screen
        // starts in answer, such as the settings intent after a refusal.
        shadowOf(access.getApplication()).clearNextStartedActivities(); // the system's request dialog
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(asked.requestedPermissions));
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granted in the shadow first, so any permission check made while handling the result
            // agrees with the answer passed in.
            shadowOf(access.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        access.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    @Test
    public void refusedRowOffersRetryAndOnceGrantedShowsDone() {
        AccessActivity access = openAccess();
        View button = access.findViewById(R.id.bt_aud_rec);
        View retry = access.findViewById(R.id.aud_rec_txt_done);
        assertTrue(button.isEnabled());

        // A refusal disables the row, shows the retry text and opens the app's details settings.
        answerAudio(access, PackageManager.PERMISSION_DENIED);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertFalse(button.isEnabled());
        Intent details = shadowOf(access).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());

        // Granting in settings and then tapping retry makes the screen check again. The retry text
        // hides, the row stays disabled and the done dot shows.
        shadowOf(access.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        retry.performClick();
        assertEquals(View.INVISIBLE, retry.getVisibility());
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, access.findViewById(R.id.aud_rec_dot).getVisibility());
    }

    @Test
    public void grantedAtOnceIsRecordedInTheEnabledMask() {
        AccessActivity access = openAccess();
        answerAudio(access, PackageManager.PERMISSION_GRANTED);
        // No settings screen follows a grant.
        assertNull(shadowOf(access).getNextStartedActivity());
        assertFalse(access.findViewById(R.id.bt_aud_rec).isEnabled());
        // Bit 6, value 64, is the bit this test reads as the microphone's bit in the enabled mask.
        long audioBit = 1L << 6;
        // Polls, since the mask is read from a stored value that may be written after the result
        // handler returns.
        TestSupport.waitFor(() -> (new PreferencesStore(access).getEnabledPermissionMask() & audioBit) != 0);
        assertEquals(audioBit, new PreferencesStore(access).getEnabledPermissionMask() & audioBit);
    }

    @Test
    public void gateWithAllGrantedStartsTheMainScreen() {
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        String[] asked = shadowOf(gate).getLastRequestedPermission().requestedPermissions;
        assertTrue(asked.length > 0);
        shadowOf(gate.getApplication()).grantPermissions(asked);
        // new int[asked.length] is all zeros, and PERMISSION_GRANTED is 0, so every permission is
        // answered as granted.
        gate.onRequestPermissionsResult(shadowOf(gate).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        assertEquals(MainActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void gateRefusedForGoodOffersSettingsAndOnceOnlyFinishes() {
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        // No rationale flag is set, so shouldShowRequestPermissionRationale gives false. The
        // refusal counts as final, and the gate shows a dialog.
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        gate.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the button click runs before the started
        // intent is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(gate).getNextStartedActivity().getAction());
        assertTrue(gate.isFinishing());

        // Refused only this once (the system would ask again): the gate just closes.
        gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        asked = shadowOf(gate).getLastRequestedPermission();
        shadowOf(gate.getApplication()).clearNextStartedActivities(); // the system's request dialogs
        for (String permission : asked.requestedPermissions) {
            // With the rationale flag true for each permission, the same refusal reads as a
            // one-time refusal.
            shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // Clears the first run's dialog, so getLatestDialog can only return a dialog shown by this
        // gate.
        ShadowDialog.reset();
        gate.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertTrue(gate.isFinishing());
    }
}
