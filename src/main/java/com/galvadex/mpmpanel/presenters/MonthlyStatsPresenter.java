/*
 * Loads one month of statistics entries from the repository and draws them on an attached
 * MonthlyStatsView, pairing each result with the latest network state from the injected
 * observable. A request is retried on the listed failures, and it is repeated when the network
 * state changes or the ten-minute timer ticks. bindView shows the stat mode and device id, fetches
 * the login once, and then either redraws cached entries or starts a load for the current month.
 * refreshStats switches between DEVICE and LOGIN mode and reloads. The fields monthEntries,
 * currentMonth, overLimitCount and loadingPending persist across view binds, so a rebound view can
 * redraw without a new request.
 */
package com.galvadex.mpmpanel.presenters;

import app.login.StatisticsPresenter;
import app.operator.StatsRepository;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.models.InetModel;
import com.galvadex.mpmpanel.models.StatEntryModel;
import com.galvadex.mpmpanel.models.StatMonthModel;
import com.galvadex.net.mpm.ErrorRetryHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.YearMonth;

import data.ResultPair;
import app.store.ObservableProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MonthlyStatsPresenter implements StatisticsPresenter {

    private final String tag = MonthlyStatsPresenter.class.getSimpleName();

    private final AppConfig config;
    private final StatsRepository statsRepository;
    /**
     * Holds the login request; it is cleared before each new fetch and in start.
     */
    private final CompositeDisposable loginSubscriptions = new CompositeDisposable();
    /**
     * Holds at most one month subscription, because showMonthStats clears it before adding a new
     * one.
     */
    private final CompositeDisposable monthSubscriptions = new CompositeDisposable();
    private MonthlyStatsView view;

    /**
     * Stays null until the first month result arrives; bindView uses null to choose between
     * redrawing and loading. An empty LinkedList here marks a failed-load fallback, while any
     * other empty list means no data.
     */
    private List monthEntries = null;
    private StatMonthModel currentMonth = null;

    public enum StatMode{
        DEVICE,
        LOGIN
    }
    /**
     * The ordinal is sent to getMonthStats as the mode value (DEVICE is 0, LOGIN is 1), so
     * reordering the constants changes the request.
     */
    private StatMode statMode = StatMode.LOGIN;

    /**
     * Set on both success and error, so the login is requested only until one answer has arrived.
     */
    private boolean loginReceived = false;
    private String login = null;
    /**
     * Set when a fallback result arrives while offline, so the next empty fallback received online
     * shows the spinner instead of the retry screen.
     */
    private boolean loadingPending = false;

    private Observable inetObservable;

    public MonthlyStatsPresenter(AppConfig config, StatsRepository statsRepository,
            ObservableProvider observableProvider) {
        this.config = config;
        this.statsRepository = statsRepository;
        this.inetObservable = observableProvider.getObservable();
    }

    /**
     * clear disposes the running login and month subscriptions as well as dropping the view.
     */
    @Override
    public void start() {
        view = null;

        loginSubscriptions.clear();
        monthSubscriptions.clear();
    }

    @Override
    public void refreshStats(){
        // Starting from LOGIN, the first call switches to DEVICE and the second switches back.
        if(statMode == StatMode.DEVICE)
            statMode = StatMode.LOGIN;
        else
            statMode = StatMode.DEVICE;

        view.displayStatMode(statMode);

        // Reloads the last month that actually returned a result; with none yet, it loads the
        // current month.
        if(currentMonth != null)
            showMonthStats(currentMonth);
        else
        {
            StatMonthModel month = new StatMonthModel();
            month.date = YearMonth.now();
            showMonthStats(month);
        }
    }

    @Override
    public void showMonthStats(StatMonthModel month) {

        if (month != null) {
            if (view != null) view.showLoading();

            // The exception names and the count 4 configure the retry handler; its defaultValue
            // returns an empty LinkedList, which the subscriber below reads as the failed-load
            // marker.
            ArrayList exceptions = new ArrayList<>();

            exceptions.add("SSLHandshakeException");
            exceptions.add("UnknownHostException");
            exceptions.add("NullPointerException");

            ErrorRetryHandler errorRetryHandler = new ErrorRetryHandler(4, exceptions) {

                @Override
                public ObservableSource defaultValue(Throwable throwable) {
                    List<StatEntryModel> l = new LinkedList<StatEntryModel>();
                    return Observable.just(l);
                }
            };

            // Disposing the previous month's subscription first keeps an earlier month's late
            // results from overwriting currentMonth.
            monthSubscriptions.clear();

            // repeatWhen ignores the completions stream: repeats are driven by emissions of the
            // network state combined with a timer that fires at once and then every ten minutes.
            Observable callObs =
                    errorRetryHandler.apply(
                            statsRepository.getMonthStats(
                            config.getDeviceId(), config.getToken(),
                            statMode.ordinal(),
                            month.date.getYear(), month.date.getMonthOfYear()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .repeatWhen(completions -> Observable.combineLatest(inetObservable, Observable.interval(0, 10, TimeUnit.MINUTES), (inet, tick) -> tick));

            // combineLatest delays any drawing until inetObservable has emitted at least once, and
            // a later network change redraws the last entries with the new state.
            monthSubscriptions.add(
                    Observable.combineLatest(inetObservable, callObs, (inet, entries) -> new ResultPair(entries, inet)).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(o -> {
                                ResultPair result = (ResultPair) o;
                                monthEntries = (List<StatEntryModel>) result.list;
                                // currentMonth changes only when a result for month arrives, so
                                // refreshStats reloads the last month that actually returned.
                                currentMonth = month;

                                // Counts entries with a count above 99; for example, counts 50,
                                // 100 and 120 give 2.
                                int overLimit = 0;
                                for(int i = 0; i < monthEntries.size(); i++)
                                {
                                    if(((StatEntryModel)monthEntries.get(i)).count > 99)
                                        overLimit++;
                                }
                                overLimitCount = overLimit;

                                InetModel inet = (InetModel) result.inet;

                                if (view != null) {

                                    if (inet.state) {
                                        view.hideNoInet();

                                        if(monthEntries.size() > 0)
                                        {
                                            view.hideLoading();
                                            view.displayMonthStats(monthEntries, currentMonth, overLimitCount);
                                        }
                                        else
                                        {
                                            // An empty fallback received right after an offline
                                            // fallback keeps the spinner and resets the flag; a
                                            // second one in a row shows the retry screen.
                                            if(monthEntries instanceof LinkedList)
                                            {
                                                if(loadingPending)
                                                {
                                                    view.showLoading();
                                                    loadingPending = false;
                                                }
                                                else {
                                                    view.hideLoading();
                                                    view.showErrorRetry(currentMonth);
                                                }
                                            }
                                            else
                                            {
                                                view.hideLoading();
                                                view.displayNoData(currentMonth);
                                            }
                                        }
                                    } else {
                                        // Only a fallback marks loading as pending; a real empty
                                        // list received offline does not.
                                        if(monthEntries instanceof LinkedList)
                                            loadingPending = true;
                                        view.hideLoading();
                                        view.displayNoInet();
                                    }
                                }
                            }, throwable -> {

                            }, () -> {

                            }));

        }
    }

    /**
     * Cached with the entries so that bindView can redraw the limit figure without recounting.
     */
    private int overLimitCount = 0;

    /**
     * The login callbacks draw on the view passed in here, not on the field, so they still reach
     * this view after detachView.
     */
    public void bindView(MonthlyStatsView view) {

        view.displayStatMode(statMode);
        view.displayDeviceID(String.valueOf(config.getDeviceId()));

        if(loginReceived)
            view.displayLogin(login);
        else
        {
            loginSubscriptions.clear();
            loginSubscriptions.add(
                    statsRepository.getLogin().subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(param -> {
                                login = (String) param;
                                loginReceived = true;
                                view.displayLogin(login);
                            }, throwable -> {
                                // On error the login becomes an empty string and is marked
                                // received, so later binds show it and do not request it again.
                                login = "";
                                loginReceived = true;
                                view.displayLogin(login);
                            }));
        }

        // Assigned before showMonthStats so that the loading state and the result reach this view.
        this.view = view;

        // Cached entries are redisplayed without a request; an empty cached list shows the no-data
        // state, or the retry screen when it is the fallback of a failed load.
        if (monthEntries != null) {

            if(monthEntries.size() > 0)
                view.displayMonthStats(monthEntries, currentMonth, overLimitCount);
            else if(monthEntries instanceof LinkedList)
                view.showErrorRetry(currentMonth);
            else
                view.displayNoData(currentMonth);

            view.hideLoading();
        } else {

            StatMonthModel month = new StatMonthModel();
            month.date = YearMonth.now();
            showMonthStats(month);
        }
    }

    @Override
    public void attachView(Object view) {
        // Throws ClassCastException if the object is not a MonthlyStatsView.
        bindView((MonthlyStatsView)view);
    }

    @Override
    public void detachView() {
        // Subscriptions keep running and keep updating the cached fields, so the next bindView
        // redraws the latest result.
        this.view = null;
    }
}
