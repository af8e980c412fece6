/*
 * Dagger factory that turns StatsModule into a StatsRepository provider. create accepts seven
 * arguments but keeps only the module, the API provider and the config provider. The clock,
 * preferences, settings and bus providers are dropped, so nothing in this factory reads them.
 */
package app.operator;

import app.wiring.MpmSettings;
import app.wiring.PreferencesStore;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.net.mpm.MPMApiWrapper;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds the StatsRepository from StatsModule. Of the providers the component hands over, the
 * repository needs the API and the config.
 */
public final class StatsFactory implements Factory<StatsRepository> {
    private final StatsModule module;

    private final Provider<MPMApiWrapper> apiWrapperProvider;

    private final Provider<AppConfig> prefsProvider;

    private StatsFactory(StatsModule module, Provider<MPMApiWrapper> apiWrapperProvider,
            Provider<AppConfig> prefsProvider) {
        this.module = module;
        this.apiWrapperProvider = apiWrapperProvider;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public StatsRepository get() {
        // Both providers are queried on every call, and the module constructs a new repository
        // each time, so each get yields a distinct instance.
        return module.provideStatsRepository(apiWrapperProvider.get(), prefsProvider.get());
    }

    /**
     * The parameter order is what callers must pass; the four extra providers are accepted but
     * never stored.
     */
    public static StatsFactory create(StatsModule module, Provider<MPMApiWrapper> apiWrapperProvider,
            Provider clockProvider, Provider<PreferencesStore> preferencesProvider,
            Provider<MpmSettings> mpmSettingsProvider, Provider busProvider, Provider<AppConfig> prefsProvider) {
        return new StatsFactory(module, apiWrapperProvider, prefsProvider);
    }
}
