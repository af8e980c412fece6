/*
 * Checks the main screen after login. This covers the drawer's operator header with household
 * number and participant name, and the page each drawer entry places in the content container. It
 * also covers unregistering by confirmation, launch links handled while nobody is logged in, a
 * household the server has dropped, and the drawer button for refused usage access. Drawer entries
 * are chosen by label with TestSupport.open, and asynchronous steps are awaited with
 * TestSupport.waitFor.
 */
package com.galvadex.mpmpanel;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.galvadex.mpmdagger.ui.MessagesFragment;
import com.galvadex.mpmpanel.ui.AboutFragment;
import com.galvadex.mpmpanel.ui.HtmlScreenActivity;
import com.galvadex.mpmpanel.ui.LoginActivity;
import com.galvadex.mpmpanel.ui.MainActivity;
import com.galvadex.mpmpanel.ui.MonthlyStatsFragment;
import com.galvadex.mpmpanel.ui.ProfileFragment;

import com.galvadex.mpmdagger.app.config.AppConfig;
import license.FlagStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the main screen, its presenter and the drawer's jobs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The page shown is whichever fragment currently sits in the cont_bg container.
     */
    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.cont_bg);
    }

    @Test
    public void loggedInShowsProfileAndDrawerOpensEachPage() {
        MainActivity main = TestSupport.loginAndAccept("100200", "k7f3q2");
        ExpandableListView drawer = main.findViewById(R.id.left_drawer);
        // The first drawer group becomes the operator info only after the household data arrives.
        // The test therefore waits for both the type and the logged-in household number.
        TestSupport.waitFor(() -> drawer.getExpandableListAdapter().getGroup(0) instanceof MainActivity.CustomMenuOperatorInfo
                && "100200".equals(((MainActivity.CustomMenuOperatorInfo) drawer.getExpandableListAdapter().getGroup(0)).householdId));
        assertTrue(content(main) instanceof ProfileFragment);
        // The group view is built straight from the adapter, as the drawer would draw it, so its
        // texts can be read. The numero sign is placed before the household number.
        android.view.View participant = drawer.getExpandableListAdapter().getGroupView(0, false, null, drawer);
        assertEquals("\u2116 100200", ((TextView) participant.findViewById(R.id.text1)).getText().toString());
        assertEquals("Anna", ((TextView) participant.findViewById(R.id.participant_name)).getText().toString());

        TestSupport.open(main, R.string.statistics);
        assertTrue(content(main) instanceof MonthlyStatsFragment);
        TestSupport.open(main, R.string.messages);
        assertTrue(content(main) instanceof MessagesFragment);
        TestSupport.open(main, R.string.about);
        assertTrue(content(main) instanceof AboutFragment);
        // Support is opened before its FAQ entry, and no page change is checked for Support
        // itself.
        TestSupport.open(main, R.string.support);
        TestSupport.open(main, R.string.faq);
        HtmlScreenActivity faq = TestSupport.next(HtmlScreenActivity.class);
        WebView page = faq.findViewById(R.id.webview);
        // The page content arrives asynchronously through loadDataWithBaseURL, so the test waits
        // for the last such call before reading its data.
        TestSupport.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertEquals("FAQ", faq.getTitle().toString());
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Questions and answers"));

        TestSupport.open(main, R.string.unregister);
        // Confirming the unregister dialog must open the login screen and finish the main screen.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.next(LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedOutOpensLoginWithTheRegisterLinkOnly() {
        // With nobody logged in, the main screen hands over to login. A register link is passed on
        // as the login intent's data. Any other link is dropped, so the intent has neither data
        // nor the LAUNCH_URI extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("csmeter://register?hh=1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent login = nextIntent(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Uri.parse("csmeter://register?hh=1"), login.getData());
        assertTrue(main.isFinishing());

        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://operator-portal.example/news"))).setup().get();
        login = nextIntent(main);
        assertNull(login.getData());
        assertFalse(login.hasExtra(MainActivity.LAUNCH_URI));
    }

    private static Intent nextIntent(MainActivity main) {
        Intent[] next = new Intent[1];
        // Polls until the activity starts its next screen. The one-element array lets the lambda
        // keep the intent it found.
        TestSupport.waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void householdTheServerNoLongerKnowsIsUnregistered() {
        MainActivity first = TestSupport.loginAndAccept("100200", "k7f3q2");
        ExpandableListView drawer = first.findViewById(R.id.left_drawer);
        TestSupport.waitFor(() -> drawer.getExpandableListAdapter().getGroup(0) instanceof MainActivity.CustomMenuOperatorInfo);
        // The server forgets this device while the app still holds the login, so a new main screen
        // learns on its own requests that the household is gone.
        apiserver.ApiServer.unregister(new AppConfig(first).getDeviceId());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The profile page stays under the dialog. Confirming the dialog returns to login and
        // clears the licence acceptance flag.
        assertTrue(content(main) instanceof ProfileFragment);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.remote_unregister_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.next(LoginActivity.class);
        assertFalse(FlagStore.isLicenseAccepted());
    }

    /** Issue 16: a refused access gets its drawer button, which opens its settings, until it is granted. */
    @Test
    public void refusedUsageAccessHasADrawerButtonUntilGranted() {
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Usage access is refused through app ops before login, so the drawer has a button for it
        // from the start.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app, AppOpsManager.MODE_IGNORED);
        MainActivity main = TestSupport.loginAndAccept("100200", "k7f3q2");
        Button usage = permissionButton(main, R.string.access_aus);
        assertNotNull(usage);
        usage.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, asked.intent.getAction());
        // The settings screen is started for a result with request code 124, and receiveResult
        // below answers that same request.
        assertEquals(124, asked.requestCode);

        // Access is granted first and the result returned after. The screen then finds the access
        // allowed and drops the button.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app, AppOpsManager.MODE_ALLOWED);
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertNull(permissionButton(main, R.string.access_aus));
    }

    /** The drawer's permission button with this label, as the drawer draws it, or null. */
    private static Button permissionButton(MainActivity main, int label) {
        ExpandableListView drawer = main.findViewById(R.id.left_drawer);
        ExpandableListAdapter items = drawer.getExpandableListAdapter();
        // Searches each child of each group for a permission button item whose text equals the
        // label. It builds that child's view to return the button inside it.
        for (int g = 0; g < items.getGroupCount(); g++) {
            for (int c = 0; c < items.getChildrenCount(g); c++) {
                if (items.getChild(g, c) instanceof MainActivity.CustomMenuPermissionButton
                        && main.getString(label).equals(((MainActivity.CustomMenuPermissionButton) items.getChild(g, c)).mText)) {
                    return items.getChildView(g, c, false, null, drawer).findViewById(R.id.permission_button);
                }
            }
        }
        return null;
    }
}
