/*
 * Keeps an AppConfig, a StatsRepository and an ObservableProvider, and on each create builds a
 * MonthlyStatsPresenter from them, returned as StatisticsPresenter. MonthlyStatsModule constructs
 * it.
 */
package app.di.providers;

import app.login.StatisticsPresenter;
import app.operator.StatsRepository;
import app.store.ObservableProvider;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmpanel.presenters.MonthlyStatsPresenter;

public class MonthlyStatsFactory implements app.presenter.PresenterFactory {

    private final AppConfig config;

    private final StatsRepository monthlyStats;

    private final ObservableProvider store;

    /**
     * The parameter order is config, repository, store, which matches what create forwards to the
     * presenter.
     */
    public MonthlyStatsFactory(AppConfig config, StatsRepository monthlyStats,
            ObservableProvider store)
    {
        this.monthlyStats = monthlyStats;
        this.store = store;
        this.config = config;

    }

    /**
     * Each call returns a new presenter over the same three objects.
     */
    @Override
    public StatisticsPresenter create()
    {
        return new MonthlyStatsPresenter(config, monthlyStats, store);
    }

}
