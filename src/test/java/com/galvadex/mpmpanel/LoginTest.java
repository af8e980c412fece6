/*
 * Drives the login and licence screens through Robolectric after TestSupport starts the API. The
 * cases cover a good login followed by acceptance, acceptance with notifications denied, a refused
 * login and empty fields, and a licence given as a document list with required check boxes. They
 * also cover loss and return of connectivity on both screens, and a deep link that carries the
 * credentials. Screens the app starts are taken in turn with TestSupport.next, and asynchronous UI
 * changes are awaited with TestSupport.waitFor before any assertion.
 */
package com.galvadex.mpmpanel;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvadex.mpmpanel.ui.LicenseActivity;
import com.galvadex.mpmpanel.ui.LoginActivity;
import com.galvadex.mpmpanel.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.wiring.MpmSettings;
import app.wiring.PreferencesStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: login, the licence screen and what accepting it stores. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Stored credentials are compared after Base64 decoding, since the store holds them encoded.
     * Base64.DEFAULT also accepts the line breaks that encoding may add.
     */
    private static String decoded(String stored) {
        return new String(Base64.decode(stored, Base64.DEFAULT));
    }

    /**
     * Starts the API, sets up a fresh login screen, fills both fields and taps the login button.
     * The reply arrives later, so callers must wait for its effect.
     */
    private static LoginActivity login(String household, String login) {
        TestSupport.startApi();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edit_text_household_id)).setText(household);
        ((EditText) screen.findViewById(R.id.edit_text_login)).setText(login);
        screen.findViewById(R.id.button_login).performClick();
        return screen;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void goodLoginAcceptedStoresCredentials() {
        // The household and password are read back from storage after the licence is accepted,
        // along with the upload address taken from the login reply.
        MainActivity main = TestSupport.loginAndAccept("100200", "k7f3q2");
        assertFalse(main.isFinishing());
        PreferencesStore store = new PreferencesStore(main);
        assertEquals("100200", decoded(store.getHouseholdId()));
        assertEquals("k7f3q2", decoded(new MpmSettings().getLoginValue()));
        assertEquals("https://api.panel-service.example/upload/hh100200.php", store.getLoginData().uploadUrl);
        assertTrue(license.FlagStore.isLicenseAccepted());
    }

    @Test
    public void acceptWithNotificationsDeniedStillOpensMainScreen() {
        login("100200", "k7f3q2");
        LicenseActivity license = TestSupport.next(LicenseActivity.class);
        // The accept button is enabled only once the licence page has loaded, so the test waits
        // for it before checking that the web view shows.
        TestSupport.waitFor(() -> license.findViewById(R.id.btnAccept).isEnabled());
        assertEquals(View.VISIBLE, license.findViewById(R.id.webView).getVisibility());
        license.findViewById(R.id.btnAccept).performClick();
        TestSupport.waitFor(() -> shadowOf(license).getLastRequestedPermission() != null);
        // Requesting the permission also records a started activity for the system dialog. It is
        // taken off here so that the next call to TestSupport.next finds the main screen.
        shadowOf(license).getNextStartedActivity(); // the system's permission dialog
        ShadowActivity.PermissionsRequest request = shadowOf(license).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // The denial is delivered by hand as the user's answer, and the main screen must open
        // anyway.
        license.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        TestSupport.next(MainActivity.class);
    }

    @Test
    public void wrongOrEmptyDataShowsWrongDataMessage() {
        // The reply for a wrong password arrives asynchronously, so the test waits for the message
        // text. It then checks that the form stays visible, the progress bar is hidden and no
        // screen was started.
        LoginActivity screen = login("100200", "wrong");
        View root = screen.getWindow().getDecorView();
        TestSupport.waitFor(() -> text(root, R.id.text_wrong_data).length() > 0);
        assertEquals(screen.getString(R.string.login_wrong_data), text(root, R.id.text_wrong_data));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gl_login).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar_mainLogin).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Empty fields are wrong input without asking the server.
        ((TextView) screen.findViewById(R.id.text_wrong_data)).setText("");
        ((EditText) screen.findViewById(R.id.edit_text_login)).setText("");
        screen.findViewById(R.id.button_login).performClick();
        assertEquals(screen.getString(R.string.login_wrong_data), text(root, R.id.text_wrong_data));
    }

    @Test
    public void jsonLicenceEnablesAcceptOnlyWithRequiredDocuments() {
        // This household's licence comes as a list of documents, so the document container is
        // shown instead of the web view.
        login("100300", "m4p8x1");
        LicenseActivity license = TestSupport.next(LicenseActivity.class);
        TestSupport.waitFor(() -> license.findViewById(R.id.documentContainer).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, license.findViewById(R.id.documentContainer).getVisibility());
        assertEquals(View.GONE, license.findViewById(R.id.webView).getVisibility());
        assertEquals("Please read and accept the documents", text(license.getWindow().getDecorView(), R.id.docTitle));
        LinearLayout rows = license.findViewById(R.id.documentCheckboxArea);
        assertEquals(3, rows.getChildCount());
        String[] names = {"Privacy policy", "User agreement", "Questions and answers"};
        View accept = license.findViewById(R.id.btnAccept);
        for (int i = 0; i < 3; i++)
            assertEquals(names[i], text(rows.getChildAt(i), R.id.tvDocName));
        // Before each of the first two rows is checked, accept must still be disabled. It becomes
        // enabled only after the second row is checked.
        for (int i = 0; i < 2; i++) {
            assertFalse("accept before required row " + i, accept.isEnabled());
            ((CheckBox) rows.getChildAt(i).findViewById(R.id.checkBox)).performClick();
        }
        // The third document is optional.
        assertTrue(accept.isEnabled());
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.checkBox)).performClick();
        assertFalse(accept.isEnabled());

        // Cancelling closes the licence screen without starting any other screen.
        license.findViewById(R.id.btnCancel).performClick();
        assertTrue(license.isFinishing());
        assertNull(shadowOf(license).getNextStartedActivity());
    }

    @Test
    public void noInternetShowsItsStateOnBothScreens() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so that it can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity offline = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.waitFor(() -> offline.findViewById(R.id.text_no_internet).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.text_no_internet).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.gl_login).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        // The connectivity broadcast makes the screen check the network again, which brings the
        // form back.
        offline.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitFor(() -> offline.findViewById(R.id.gl_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, offline.findViewById(R.id.text_no_internet).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.gl_login).getVisibility());

        // Logged in while online, the licence screen opens offline and loads once the internet is back.
        login("100200", "k7f3q2");
        // The test waits until the licence screen has been started while still online. It then
        // drops the network before that screen is created, so the screen loads offline.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        shadowOf(cm).setActiveNetworkInfo(null);
        LicenseActivity license = TestSupport.next(LicenseActivity.class);
        // Offline, the licence screen shows its loading error, hides the loading view and keeps
        // accept disabled. Only the broadcast after reconnecting lets it load.
        TestSupport.waitFor(() -> license.findViewById(R.id.loading_error).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, license.findViewById(R.id.loading_error).getVisibility());
        assertEquals(View.GONE, license.findViewById(R.id.loading_container).getVisibility());
        assertFalse(license.findViewById(R.id.btnAccept).isEnabled());
        shadowOf(cm).setActiveNetworkInfo(online);
        license.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitFor(() -> license.findViewById(R.id.btnAccept).isEnabled());
        assertEquals(View.GONE, license.findViewById(R.id.loading_error).getVisibility());
        assertEquals(View.VISIBLE, license.findViewById(R.id.webView).getVisibility());
    }

    @Test
    public void deepLinkLogsInByItself() {
        TestSupport.startApi();
        // The link's query carries the household and the password. The login screen opened from it
        // fills the household field and goes on to the licence screen without a tap.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("csmeter://login?household=100200&login=k7f3q2"),
                RuntimeEnvironment.getApplication(), MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, link).setup();
        LoginActivity screen = TestSupport.next(LoginActivity.class);
        assertEquals("100200", ((EditText) screen.findViewById(R.id.edit_text_household_id)).getText().toString());
        TestSupport.next(LicenseActivity.class);
    }
}
