/*
 * Checks the pages reached from the drawer. These are the HTML screen for support pages, its
 * handling of lost and restored connectivity and of links no app can open, and the About and
 * Contacts fragments. The last two show the login, the device id and the contact details. Network
 * state is switched through the shadow ConnectivityManager and announced with a connectivity
 * broadcast. Page content is read from the web view's last loadDataWithBaseURL call.
 */
package com.galvadex.mpmpanel;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.login.MonitorPresenter;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmpanel.models.ContactModel;
import com.galvadex.mpmpanel.ui.AboutFragment;
import com.galvadex.mpmpanel.ui.HtmlScreenActivity;
import com.galvadex.mpmpanel.ui.InfoFragment;
import com.galvadex.mpmpanel.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: the Support pages from the stand-in, About and Contacts, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private static ShadowWebView.LoadDataWithBaseURL page(HtmlScreenActivity screen) {
        WebView web = screen.findViewById(R.id.webview);
        // Pages load asynchronously, so this waits until the web view has received data before
        // returning the call that delivered it.
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL();
    }

    private static void setOnline(Context context, boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means a connected Wi-Fi network, and offline means no active network at all.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The broadcast tells open screens to check the network again after the shadow state
        // changes.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** A link the user taps in the page. */
    private static boolean tap(WebView web, String url) {
        // Calls the web view client's override hook directly, with a main-frame GET request
        // carrying a user gesture as a tap would. The result says whether the client handled the
        // link itself.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    @Test
    public void supportPageShowsWithTitleAndReplacements() {
        MainActivity main = TestSupport.loginAndAccept("100200", "k7f3q2");
        ExpandableListView drawer = main.findViewById(R.id.left_drawer);
        TestSupport.waitFor(() -> drawer.getExpandableListAdapter().getGroup(0) instanceof MainActivity.CustomMenuOperatorInfo);
        // Without its presenter the screen opens nothing.
        MonitorPresenter presenter = main.presenter;
        main.presenter = null;
        TestSupport.open(main, R.string.bonus);
        assertNull(shadowOf(main.getApplication()).peekNextStartedActivity());
        main.presenter = presenter;
        TestSupport.open(main, R.string.bonus);
        HtmlScreenActivity bonus = TestSupport.next(HtmlScreenActivity.class);
        assertEquals("Bonus", bonus.getTitle().toString());
        ShadowWebView.LoadDataWithBaseURL shown = page(bonus);
        // The base URL must begin with the feedback URL from the app config. The data must contain
        // the bonus text with its amounts filled in.
        assertTrue(shown.baseUrl, shown.baseUrl.startsWith(new AppConfig(main).getFeedbackUrl()));
        assertTrue(shown.data, shown.data.contains("<p>Bonus: 500 for 100%, 250 for 50%; quarters 100, 0, 150, 0.</p>"));
    }

    @Test
    public void offlinePageShowsNoInternetAndLoadsWhenOnline() {
        MainActivity main = TestSupport.loginAndAccept("100200", "k7f3q2");
        setOnline(main, false);
        TestSupport.open(main, R.string.faq);
        HtmlScreenActivity faq = TestSupport.next(HtmlScreenActivity.class);
        WebView web = faq.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, faq.findViewById(R.id.webview_failed).getVisibility());
        // Offline, the screen shows its failure view and loads nothing into the web view.
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());

        setOnline(main, true);
        // Coming back online makes the screen load the page, hide the failure view and show the
        // web view.
        assertTrue(page(faq).data.contains("<h1>Questions and answers</h1>"));
        assertEquals(View.GONE, faq.findViewById(R.id.webview_failed).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void linksWithoutAnAppLoadOnlyTheirFallbackPage() {
        MainActivity main = TestSupport.loginAndAccept("100200", "k7f3q2");
        TestSupport.open(main, R.string.faq);
        WebView web = TestSupport.next(HtmlScreenActivity.class).findViewById(R.id.webview);
        // The intent names a scheme that no app handles, so the client loads the percent-decoded
        // fallback URL from the link's extra instead.
        assertTrue(tap(web, "intent://scan/#Intent;scheme=noapp;S.browser_fallback_url=https%3A%2F%2Fexample.org%2Fscan;end"));
        assertEquals("https://example.org/scan", shadowOf(web).getLastLoadedUrl());

        // With checkActivities on, starting an activity that nothing resolves throws. The market
        // link therefore has no app and is loaded as the store's web page instead.
        shadowOf(main.getApplication()).checkActivities(true);
        assertTrue(tap(web, "market://details?id=org.example.app"));
        assertEquals("https://play.google.com/store/apps/details?id=org.example.app", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aboutAndContactsShowTheLogin() {
        MainActivity main = TestSupport.loginAndAccept("100200", "k7f3q2");
        TestSupport.open(main, R.string.about);
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.cont_bg) instanceof AboutFragment);
        TextView login = main.findViewById(R.id.holo_login);
        // The login text is filled after the fragment appears, so the test waits for it. The login
        // shown is the password typed at login, and the id is the device id from the app config.
        TestSupport.waitFor(() -> login.getText().length() > 0);
        assertEquals("k7f3q2", login.getText().toString());
        assertEquals(String.valueOf(new AppConfig(main).getDeviceId()),
                ((TextView) main.findViewById(R.id.holo_id)).getText().toString());

        TestSupport.open(main, R.string.itemVal_menu_contacts);
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.cont_bg) instanceof InfoFragment);
        TextView contacts = main.findViewById(R.id.contactsData);
        TestSupport.waitFor(() -> contacts.getText().length() > 0);
        String shown = contacts.getText().toString();
        assertTrue(shown, shown.contains("Panel Operator"));
        assertTrue(shown, shown.contains("+1 555 0100"));
        assertTrue(shown, shown.contains("support@operator-portal.example"));

        // Contact details without an operator show the contact block alone.
        ContactModel contact = new ContactModel();
        contact.phoneNumber = "+1 555 0199";
        contact.email = "help@operator-portal.example";
        ((InfoFragment) main.getSupportFragmentManager().findFragmentById(R.id.cont_bg))
                .displayContacts(null, contact, "k7f3q2", "100200", "Example City", 1L);
        shown = contacts.getText().toString();
        assertTrue(shown, shown.contains("+1 555 0199"));
        assertFalse(shown, shown.contains("Panel Operator"));
    }
}
