/*
 * Holds the one method that builds the monthly-statistics PresenterFactory;
 * MonthlyStatsFactoryProvider calls it on each get.
 */
package app.di.providers;

import app.operator.StatsRepository;
import app.presenter.PresenterFactory;
import app.store.ObservableProvider;

import com.galvadex.mpmdagger.app.config.AppConfig;

public class MonthlyStatsModule {

    /**
     * Returns a new MonthlyStatsFactory on every call, holding the three given objects.
     */
    public PresenterFactory provideMonthlyStatsFactory(
            AppConfig config,
            StatsRepository monthlyStats,
            ObservableProvider store
    )
    { return new MonthlyStatsFactory(config, monthlyStats, store); }
}
