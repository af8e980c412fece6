/*
 * Shows a month of daily point statistics, for the current month or one of the five before it. The
 * presenter drives the screen through the MonthlyStatsView callbacks: loading, a list of daily
 * entries with a total, no data, an error with retry, and a connection-lost state. The date picker
 * turns the chosen month into a StatMonthModel for presenter.showMonthStats, and the retry button
 * calls refreshStats. The nested adapter draws each entry as a date, a progress bar and a
 * percentage.
 */
package com.galvadex.mpmpanel.ui;

import app.wiring.StatsSubcomponent;
import app.login.ServiceHelperFactory;
import app.login.StatisticsPresenter;
import app.di.providers.MonthlyStatsModule;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvadex.misc.Utils;
import com.galvadex.mpmdagger.ui.BaseRecyclerAdapter;
import com.galvadex.mpmdagger.ui.MainScreenHeaderView;
import com.galvadex.mpmdagger.ui.ViewFragment;
import com.galvadex.mpmpanel.R;
import com.galvadex.mpmpanel.app.MpmPanelApp;
import com.galvadex.mpmpanel.models.StatEntryModel;
import com.galvadex.mpmpanel.models.StatMonthModel;
import com.galvadex.mpmpanel.presenters.MonthlyStatsPresenter;
import com.galvadex.mpmpanel.presenters.MonthlyStatsView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.YearMonth;

public class MonthlyStatsFragment extends ViewFragment<StatisticsPresenter> implements MonthlyStatsView {

    /**
     * Supplies month names for the header and the picker; it is injected in the constructor.
     */
    Utils utils;
    private final String TAG = MonthlyStatsFragment.class.getSimpleName();

    private RecyclerView monthlyStatsRecyclerView = null;
    /**
     * Set in onViewCreated. The view callbacks that use it assume the presenter calls them only
     * after that point.
     */
    private View monthlyStatsLayout = null;

    /**
     * Injection runs in the constructor, so utils is set before any lifecycle callback. The app
     * component must implement StatsSubcomponent, or the casts throw ClassCastException.
     */
    public MonthlyStatsFragment() {
        ((StatsSubcomponent)MpmPanelApp.getAppComponent()).createStatsComponent(
                new ServiceHelperFactory(((StatsSubcomponent)MpmPanelApp.getAppComponent()).getContext()),
                new MonthlyStatsModule()).inject(this);
    }

    /**
     * The header shows the month name from utils plus the year. Underlining ORs the flag into the
     * existing paint flags, so other flags are kept.
     */
    private void displayMonthlyStatsDate(StatMonthModel month, int totalPoints) {
        TextView tvMonthlyStatsChosenDate = root.id(R.id.textview_monthlystats_date).getTextView();
        tvMonthlyStatsChosenDate.setText(
                utils.getMonthName(month.date.getMonthOfYear()) + " " + month.date.getYear());
        tvMonthlyStatsChosenDate.setPaintFlags(
                tvMonthlyStatsChosenDate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        TextView tvMonthlyStatsTotalPoints = root.id(R.id.textview_monthlystats_totalpoints).getTextView();
        tvMonthlyStatsTotalPoints.setText(String.valueOf(totalPoints));

        // This makes the stats layout visible again after displayNoInet has hidden it.
        monthlyStatsLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Called when the fragment is visible to the user and actively running.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Устанавливаем заголовок окна
        getActivity().setTitle(R.string.mainScreen_MonthlyStats);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity containerActivity = getActivity();
        // Only a host that implements MainScreenHeaderView is told about the header; instanceof is
        // already false for null.
        if (containerActivity != null && containerActivity instanceof MainScreenHeaderView){
            ((MainScreenHeaderView)containerActivity).onMainScreenHeaderView(1,R.string.mainScreen_MonthlyStats);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.monthly_stats_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The picker lists the current month and the five before it, newest first, so dialog index
        // i maps to dates.get(i).
        root.id(R.id.layout_monthlystats_choose_date).clicked((View v) -> {
            //  Создаем диалоговое окно, позволяющее выбрать период
            final int monthCount = 6;
            final CharSequence[] itemsToSelect = new CharSequence[monthCount];
            List<YearMonth> dates = new ArrayList<>();

            // YearMonth.now uses the default time zone. minusMonths crosses years, so one month
            // back from January gives December of the previous year.
            YearMonth currentDate = YearMonth.now();
            dates.add(currentDate);
            itemsToSelect[0] = utils.getMonthName(currentDate.getMonthOfYear()) + " " + currentDate.getYear();

            for (int monthsBack = 1; monthsBack < monthCount; monthsBack++) {
                dates.add(currentDate.minusMonths(monthsBack));
                itemsToSelect[monthsBack] = utils.getMonthName(dates.get(monthsBack).getMonthOfYear()) + " " + dates.get(monthsBack).getYear();
            }

            final AlertDialog.Builder builderDate = new AlertDialog.Builder(getContext());
            builderDate.setTitle(R.string.view_day_choosedata);

            builderDate.setItems(itemsToSelect, (dialog, item) -> {
                //  Показываем статистику за выбранный период

                StatMonthModel startDate = new StatMonthModel();
                // dates is captured by the lambda, so the chosen index maps to the same month the
                // label showed.
                startDate.date = dates.get(item);
                presenter.showMonthStats(startDate);
            });
            builderDate.show();//  Показываем диалоговое окно
        });

        monthlyStatsLayout = root.id(R.id.layout_monthly_stats).getView();

        monthlyStatsRecyclerView = (RecyclerView) root.id(R.id.recycler_view_monthlystats_list).getView();

        // Retry does nothing until a presenter is attached.
        root.id(R.id.button_monthlystats_retry).getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (presenter != null) {
                    presenter.refreshStats();
                }
            }
        });

        StatMonthModel month = new StatMonthModel();
        month.date = new YearMonth();
    }

    @Override
    public void showLoading() {
        // Loading shows the stats layout and spinner and hides the list, the no-points text and
        // the retry buttons.
        monthlyStatsLayout.setVisibility(View.VISIBLE);
        root.id(R.id.progressBar_mainLogin).visible();
        monthlyStatsRecyclerView.setVisibility(View.GONE);
        root.id(R.id.textview_month_no_points).gone();
        root.id(R.id.linearlayout_monthlystats_returnbuttons).gone();
    }

    @Override
    public void hideLoading() {
        root.id(R.id.progressBar_mainLogin).gone();
    }

    @Override
    public void showErrorRetry(StatMonthModel month) {
        // An error still shows the month header with a total of 0, alongside the retry buttons.
        displayMonthlyStatsDate(month, 0);
        root.id(R.id.linearlayout_monthlystats_returnbuttons).visibility(View.VISIBLE);
        monthlyStatsRecyclerView.setVisibility(View.GONE);
        root.id(R.id.textview_month_no_points).gone();
    }

    @Override
    public void displayStatMode(MonthlyStatsPresenter.StatMode statMode) {
        // Any mode other than DEVICE, including null, shows the login section.
        if (statMode == MonthlyStatsPresenter.StatMode.DEVICE) {
            root.id(R.id.layout_monthlystats_mode_login).visibility(View.GONE);
            root.id(R.id.layout_monthlystats_mode_device).visibility(View.VISIBLE);
        } else {
            root.id(R.id.layout_monthlystats_mode_device).visibility(View.GONE);
            root.id(R.id.layout_monthlystats_mode_login).visibility(View.VISIBLE);
        }
    }

    @Override
    public void displayDeviceID(String deviceId) {
        TextView tvMonthlyStatsDeviceID = root.id(R.id.textview_monthlystats_deviceID).getTextView();
        tvMonthlyStatsDeviceID.setText(deviceId);
    }

    @Override
    public void displayLogin(String login) {
        TextView tvMonthlyStatsLogin = root.id(R.id.textview_monthlystats_login).getTextView();
        tvMonthlyStatsLogin.setText(login);
    }

    @Override
    public void displayMonthStats(List<StatEntryModel> dailyStatsList, StatMonthModel month, int totalPoints) {
        displayMonthlyStatsDate(month, totalPoints);

        // A new adapter replaces the previous list on each call.
        monthlyStatsRecyclerView.setAdapter(new StatsEntriesAdapter(getContext(), R.layout.monthly_stats_day, dailyStatsList));
        monthlyStatsRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayNoData(StatMonthModel month) {
        // The month header is shown with 0 points and the "no points" text; the retry buttons stay
        // hidden.
        displayMonthlyStatsDate(month, 0);

        root.id(R.id.linearlayout_monthlystats_returnbuttons).gone();
        root.id(R.id.textview_month_no_points).visible();
    }

    @Override
    public void displayNoInet() {
        root.id(R.id.text_no_internet).visible();
        // Losing the connection hides the whole stats layout; the next month display brings it
        // back.
        monthlyStatsLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideNoInet() {
        root.id(R.id.text_no_internet).gone();
    }

    /**
     * Binds each StatEntryModel to a row of the monthly_stats_day layout passed in by
     * displayMonthStats.
     */
    private static class StatsEntriesAdapter extends BaseRecyclerAdapter<StatEntryModel, StatsEntriesAdapter.PointEntryViewHolder> {
        StatsEntriesAdapter(Context context, int resourceId, List<StatEntryModel> data) {
            super(context, resourceId, data);
        }

        @Override
        public PointEntryViewHolder create(View convertView) {
            return new PointEntryViewHolder(convertView);
        }

        @Override
        public void bind(PointEntryViewHolder holder, StatEntryModel item) {
            // A null item leaves the holder's views with whatever they showed before.
            if (item != null) {
                // The Joda pattern gives a short weekday, two-digit day and short month name in
                // the default locale.
                holder.date.setText(item.dateTime.toString("EE, dd MMM"));
                // count serves as both the bar value and the label; a count of 45 sets the bar to
                // 45 and shows "45%".
                holder.progress.setProgress(item.count);
                holder.value.setText(String.valueOf(item.count+"%"));
            }
        }

        class PointEntryViewHolder extends RecyclerView.ViewHolder {
            TextView date;
            ProgressBar progress;
            TextView value;

            PointEntryViewHolder(View itemView) {
                super(itemView);
                // The row's views are looked up once per holder, not on each bind.
                date = (TextView) itemView.findViewById(R.id.view_point_entry_data);
                progress = (ProgressBar) itemView.findViewById(R.id.progress_point_entry);
                value = (TextView) itemView.findViewById(R.id.view_point_entry_value);
            }
        }
    }
}
