/*
 * Exposes MonthlyStatsModule.provideMonthlyStatsFactory as a Dagger Factory. create stores that
 * module with Providers for the AppConfig, StatsRepository and ObservableProvider. Each get
 * resolves the three values and passes them to provideInstance. provideInstance returns a new
 * MonthlyStatsFactory as PresenterFactory, or throws through checkNotNullFromProvides if the
 * module gave null.
 */
package app.di.providers;

import app.operator.StatsRepository;
import app.presenter.PresenterFactory;
import app.store.ObservableProvider;

import com.galvadex.mpmdagger.app.config.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class MonthlyStatsFactoryProvider implements Factory<PresenterFactory>
{
    /**
     * Holds a MonthlyStatsModule rather than a ServiceModule, so this binding depends on that
     * module's instance.
     */
    private final MonthlyStatsModule module;
    private final Provider<AppConfig> configProvider;
    private final Provider<StatsRepository> statsProvider;
    private final Provider<ObservableProvider> storeProvider;

    private MonthlyStatsFactoryProvider(MonthlyStatsModule module, Provider<AppConfig> configProvider,
                                        Provider<StatsRepository> statsProvider, Provider<ObservableProvider> storeProvider)
    {
        this.module = module;
        this.configProvider = configProvider;
        this.statsProvider = statsProvider;
        this.storeProvider = storeProvider;
    }

    /**
     * Stores the Providers only; nothing is resolved until get.
     */
    public static MonthlyStatsFactoryProvider create(
            MonthlyStatsModule module,
            Provider<AppConfig> configProvider,
            Provider<StatsRepository> statsProvider,
            Provider<ObservableProvider> storeProvider
    )
    { return new MonthlyStatsFactoryProvider(module, configProvider, statsProvider, storeProvider); }
    /**
     * Static so that callers holding plain values can skip the Provider wrappers. The module's
     * result passes through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static PresenterFactory provideInstance(
            MonthlyStatsModule module,
            AppConfig config,
            StatsRepository monthlyStats,
            ObservableProvider store
    )
    { return (PresenterFactory) Preconditions.checkNotNullFromProvides(module.provideMonthlyStatsFactory(config, monthlyStats, store)); }
    /**
     * Each call resolves the Providers in module order: config, stats, store. The module builds a
     * new factory each time.
     */
    @Override
    public PresenterFactory get() {
        return provideInstance(module, configProvider.get(), statsProvider.get(), storeProvider.get());
    }
}
