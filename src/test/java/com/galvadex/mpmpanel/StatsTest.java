/*
 * Exercises the monthly statistics screen against the local API server for the test household. It
 * covers one row per day with data, the empty-month view, switching between login and device modes
 * with the retry button, rebinding after a failed load, and the offline view. openStats() logs in
 * and opens the screen from the drawer. pick() calls the presenter's showMonthStats by reflection,
 * as the month picker does. Rows are read by laying out the RecyclerView by hand, and every check
 * on loaded data first waits for the expected first row.
 */
package com.galvadex.mpmpanel;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.login.StatisticsPresenter;
import app.operator.StatsRepository;
import app.store.ObservableProvider;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.ui.ViewFragment;
import com.galvadex.mpmpanel.models.StatMonthModel;
import com.galvadex.mpmpanel.presenters.MonthlyStatsPresenter;
import com.galvadex.mpmpanel.ui.MainActivity;
import com.galvadex.mpmpanel.ui.MonthlyStatsFragment;

import org.joda.time.YearMonth;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.UnknownHostException;

import io.reactivex.rxjava3.core.Observable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the monthly statistics screen against the API stand-in (household 100200 has November and December 2026). */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    /**
     * Set by openStats(). Every helper below reads screen, so each test must call openStats()
     * first.
     */
    private MainActivity main;
    private MonthlyStatsFragment screen;

    /** Logs in and opens the statistics screen from the drawer. */
    private void openStats() {
        main = TestSupport.loginAndAccept("100200", "k7f3q2");
        TestSupport.open(main, R.string.statistics);
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.cont_bg) instanceof MonthlyStatsFragment);
        screen = (MonthlyStatsFragment) main.getSupportFragmentManager().findFragmentById(R.id.cont_bg);
        // A non-empty login text shows the presenter has bound and filled in the header.
        TestSupport.waitFor(() -> !text(R.id.textview_monthlystats_login).isEmpty());
    }

    /** Picks a month as the screen's month picker does. */
    private void pick(int year, int month) throws Exception {
        // The field lives on ViewFragment, so it is looked up there. The cast requires the
        // screen's presenter to be a StatisticsPresenter.
        Field presenter = ViewFragment.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        StatMonthModel picked = new StatMonthModel();
        // Only the date is filled in on the model passed to the presenter.
        picked.date = new YearMonth(year, month);
        ((StatisticsPresenter) presenter.get(screen)).showMonthStats(picked);
    }

    private View view(int id) {
        // The lookup stays within the fragment's own view, so ids outside it give null.
        return screen.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The shown rows, laid out; none while the list is hidden. */
    private RecyclerView rows() {
        RecyclerView list = (RecyclerView) view(R.id.recycler_view_monthlystats_list);
        // Exact specs of 1000 by 2000 pixels give the list room for its rows, and layout creates
        // the child views that getChildAt reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private String row(int index, int id) {
        RecyclerView list = rows();
        // Returns null rather than failing while the list is hidden or has too few children, so
        // waitFor can keep polling. For example, index 1 with a single child gives null.
        return list.getVisibility() != View.VISIBLE || list.getChildCount() <= index ? null
                : ((TextView) list.getChildAt(index).findViewById(id)).getText().toString();
    }

    /** Waits for the list to show the given value in its first row. */
    private void waitForFirstRow(String value) {
        // value.equals(null) is false, so a hidden or empty list keeps the wait going. The assert
        // afterwards turns a timeout into a clear failure.
        TestSupport.waitFor(() -> value.equals(row(0, R.id.view_point_entry_value)));
        assertEquals(value, row(0, R.id.view_point_entry_value));
    }

    @Test
    public void monthShowsOneRowPerDay() throws Exception {
        openStats();
        pick(2026, 11);
        // The month with data has two days: the first row shows 540% and the second 611%.
        waitForFirstRow("540%");
        assertEquals(2, rows().getAdapter().getItemCount());
        assertEquals("Sun, 01 Nov", row(0, R.id.view_point_entry_data));
        assertEquals("611%", row(1, R.id.view_point_entry_value));
        assertEquals("November 2026", text(R.id.textview_monthlystats_date));
        // The total is the number of days, matching the two rows.
        assertEquals("2", text(R.id.textview_monthlystats_totalpoints));
        // Login mode is the default when the screen opens.
        assertEquals(View.VISIBLE, view(R.id.layout_monthlystats_mode_login).getVisibility());
        assertEquals("k7f3q2", text(R.id.textview_monthlystats_login));
    }

    @Test
    public void monthWithoutDataShowsNoDataAndRetrySwitchesMode() throws Exception {
        openStats();
        // A month with no data hides the list, shows the no-points text and gives a total of 0.
        pick(2025, 3);
        TestSupport.waitFor(() -> view(R.id.textview_month_no_points).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(R.id.textview_month_no_points).getVisibility());
        assertEquals(View.GONE, view(R.id.recycler_view_monthlystats_list).getVisibility());
        assertEquals("0", text(R.id.textview_monthlystats_totalpoints));

        pick(2026, 11);
        waitForFirstRow("540%");
        // Retry switches to device mode, where the same month loads other values (first row 312%)
        // and the device id replaces the login. A second retry switches back.
        view(R.id.button_monthlystats_retry).performClick();
        TestSupport.waitFor(() -> view(R.id.layout_monthlystats_mode_device).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.layout_monthlystats_mode_login).getVisibility());
        assertEquals(String.valueOf(new AppConfig(main).getDeviceId()), text(R.id.textview_monthlystats_deviceID));
        waitForFirstRow("312%");

        view(R.id.button_monthlystats_retry).performClick();
        TestSupport.waitFor(() -> view(R.id.layout_monthlystats_mode_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.layout_monthlystats_mode_device).getVisibility());
        waitForFirstRow("540%");
    }

    @Test
    public void failedLoadShowsRetryAgainWhenTheScreenIsBoundAgain() throws Exception {
        openStats();
        pick(2026, 11);
        waitForFirstRow("540%");
        AppConfig config = new AppConfig(main);
        // This presenter's repository always fails with UnknownHostException. It is bound to the
        // live screen to drive the error path, taking over from the screen's own presenter.
        MonthlyStatsPresenter presenter = new MonthlyStatsPresenter(config, new StatsRepository(null, config) {
            @Override
            public Observable getMonthStats(long deviceId, String token, int mode, int year, int month) {
                return Observable.error(new UnknownHostException("api.panel-service.example"));
            }
        }, new ObservableProvider(main));
        presenter.bindView(screen);
        // A failed load must show the return buttons.
        TestSupport.waitFor(() -> view(R.id.linearlayout_monthlystats_returnbuttons).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(R.id.linearlayout_monthlystats_returnbuttons).getVisibility());

        // After detaching and binding again, the return buttons must be visible with no wait and
        // the no-points text hidden. So the rebind must show the error state again rather than an
        // empty month.
        presenter.detachView();
        presenter.bindView(screen);
        assertEquals(View.VISIBLE, view(R.id.linearlayout_monthlystats_returnbuttons).getVisibility());
        assertEquals(View.GONE, view(R.id.textview_month_no_points).getVisibility());
    }

    @Test
    public void offlineShowsNoInternet() throws Exception {
        openStats();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network plus a CONNECTIVITY_ACTION broadcast tells any registered receiver
        // the device is offline before the month is picked.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        pick(2026, 11);
        TestSupport.waitFor(() -> view(R.id.text_no_internet).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(R.id.text_no_internet).getVisibility());
        // Offline, the no-internet text replaces the whole statistics layout.
        assertEquals(View.GONE, view(R.id.layout_monthly_stats).getVisibility());
    }
}
