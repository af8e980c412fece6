/*
 * Walks the app from its launcher entry through the permission, login and licence screens to the
 * main screen and each drawer destination. At every stop it checks that the screen has a presenter
 * and that the presenter points back at it. Activities are followed with TestSupport.next, which
 * waits for the intent the app starts and builds that activity. Fragments are read from the main
 * screen's content container. attached() inspects presenters by reflection, so one check serves
 * both activity and fragment screens without knowing each presenter's type.
 */
package com.galvadex.mpmpanel;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvadex.mpmdagger.ui.MessagesFragment;
import com.galvadex.mpmdagger.ui.ReadMessageActivity;
import com.galvadex.mpmdagger.ui.ViewActivity;
import com.galvadex.mpmdagger.ui.ViewFragment;
import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.app.MpmPanelApp;
import com.galvadex.mpmpanel.ui.AboutFragment;
import com.galvadex.mpmpanel.ui.AccessActivity;
import com.galvadex.mpmpanel.ui.HtmlScreenActivity;
import com.galvadex.mpmpanel.ui.InfoFragment;
import com.galvadex.mpmpanel.ui.LicenseActivity;
import com.galvadex.mpmpanel.ui.LoginActivity;
import com.galvadex.mpmpanel.ui.MainActivity;
import com.galvadex.mpmpanel.ui.MonthlyStatsFragment;
import com.galvadex.mpmpanel.ui.PermissionActivity;
import com.galvadex.mpmpanel.ui.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static com.galvadex.mpmpanel.TestSupport.next;
import static com.galvadex.mpmpanel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the launcher start builds the app and its component, and every screen gets its presenter. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartWiresEveryScreen() throws Exception {
        // The server must be running before any screen makes a TLS call.
        TestSupport.startApi();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MpmPanelApp);
        assertNotNull(MpmPanelApp.getAppComponent());
        // With the library's permissions already granted, the launcher screen is expected to go
        // straight on to MainActivity.
        shadowOf(app).grantPermissions(MobilePeopleMeter.getRequiredPermissions().toArray(new String[0]));
        Robolectric.buildActivity(PermissionActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // That MainActivity then starts the login screen, which the next call picks up.
        attached(next(MainActivity.class));

        LoginActivity login = attached(next(LoginActivity.class));
        ((EditText) login.findViewById(R.id.edit_text_household_id)).setText("100200");
        ((EditText) login.findViewById(R.id.edit_text_login)).setText("k7f3q2");
        login.findViewById(R.id.button_login).performClick();
        LicenseActivity license = attached(next(LicenseActivity.class));
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        waitFor(() -> license.findViewById(R.id.btnAccept).isEnabled());
        license.findViewById(R.id.btnAccept).performClick();
        MainActivity main = attached(next(MainActivity.class));

        // The profile fragment is the default content; the wait ends once it sits in the
        // container.
        waitFor(() -> shown(main) instanceof ProfileFragment);
        attached(shown(main));
        // A message is added first so that the messages list later has a row to click.
        MobilePeopleMeter.addMessage("{\"id\":\"m1\",\"title\":\"Hello\",\"text\":\"First\",\"msgtime\":\"2026-12-01 10:00\"}");
        // Each pair is a drawer label and the fragment class that must fill the container once
        // that label is tapped.
        for (Object[] item : new Object[][]{{R.string.statistics, MonthlyStatsFragment.class}, {R.string.messages, MessagesFragment.class},
                {R.string.itemVal_menu_contacts, InfoFragment.class}, {R.string.about, AboutFragment.class}}) {
            TestSupport.open(main, (int) item[0]);
            waitFor(() -> ((Class<?>) item[1]).isInstance(shown(main)));
            attached(shown(main));
        }
        // With the last fragment in place, the holo_id field must show the plain device id with no
        // prefix.
        assertEquals(String.valueOf(MobilePeopleMeter.getMPMDeviceId()),
                ((TextView) main.findViewById(R.id.holo_id)).getText().toString());
        // These labels start activities instead of swapping fragments, so next() follows them.
        TestSupport.open(main, R.string.participant_access);
        attached(next(AccessActivity.class));
        TestSupport.open(main, R.string.faq);
        attached(next(HtmlScreenActivity.class));
        TestSupport.open(main, R.string.messages);
        waitFor(() -> shown(main) instanceof MessagesFragment);
        RecyclerView list = shown(main).getView().findViewById(com.galvadex.mpmdagger.R.id.list);
        // The list is measured and laid out by hand so that its first child view exists to be
        // clicked. The raw 1000 is used as a MeasureSpec, which reads as unspecified mode with
        // size 1000.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        attached(next(ReadMessageActivity.class));
    }

    /**
     * The fragment now in the content container, or null if there is none.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.cont_bg);
    }

    /** The screen's presenter came through the wiring and holds this screen as its view. */
    private static <S> S attached(S screen) throws Exception {
        // The presenter field is read from the ViewActivity or ViewFragment base class. A screen
        // that is neither fails in field.get.
        Field field = (screen instanceof ViewActivity ? ViewActivity.class : ViewFragment.class).getDeclaredField("presenter");
        field.setAccessible(true);
        Object presenter = field.get(screen);
        String name = screen.getClass().getSimpleName();
        assertNotNull(name + " has no presenter", presenter);
        // Along the presenter's class chain, every interface-typed field whose type the screen
        // implements must hold this very screen. Fields of other interfaces are skipped.
        for (Class<?> type = presenter.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field view : type.getDeclaredFields()) {
                if (view.getType().isInterface() && view.getType().isInstance(screen)) {
                    view.setAccessible(true);
                    assertTrue(name + " not attached to " + presenter, view.get(presenter) == screen);
                }
            }
        }
        return screen;
    }
}
