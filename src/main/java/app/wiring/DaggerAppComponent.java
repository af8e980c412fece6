package app.wiring;

import app.login.ServiceHelperFactory;
import app.login.AuthServiceFactory;

import android.content.Context;

import app.di.providers.MonthlyStatsFactoryProvider;
import app.di.providers.MonthlyStatsModule;

import app.operator.StatsFactory;
import app.operator.StatsModule;

import cache.CacheModule;
import cache.CacheModuleFactory;

import components.StatsComponent;

import clock.ClockFactory;

import inject.Preconditions;
import inject.ProviderLazy;

import utils.UtilsFactory;

import core.AppContextFactory;
import core.AppModule;
import core.BusFactory;
import core.NotifierFactory;

import storage.ContextModule;
import storage.StorageFactory;

import com.galvadex.misc.Utils;
import com.galvadex.mpmdagger.ui.ViewFragment_MembersInjector;
import com.galvadex.mpmpanel.ui.MonthlyStatsFragment;
import com.galvadex.mpmpanel.ui.MonthlyStatsFragment_MembersInjector;
import com.galvadex.net.mpm.MPMApiModule;
import com.galvadex.net.mpm.MPMApiModule_ProvideMPMApiClientFactory;
import com.galvadex.net.mpm.MPMApiWrapper_Factory;

import dagger.internal.Provider;

 /**
  * builder() collects the modules, and build() returns the app-level StatsSubcomponent.
  */
 public abstract class DaggerAppComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private AppModule appModule;

    private StatsModule statsModule;

    private ContextModule contextModule;

    private MPMApiModule apiModule;

    private CacheModule cacheModule;

    private Builder() {}

    public Builder setAppModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * appModule and contextModule must be set or checkBuilderRequirement fails. The other three
     * modules fall back to fresh default instances, since the builder has no setter for them.
     */
    public StatsSubcomponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (statsModule == null) {
        this.statsModule = new StatsModule();
      }
      Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
      if (apiModule == null) {
        this.apiModule = new MPMApiModule();
      }
      if (cacheModule == null) {
        this.cacheModule = new CacheModule();
      }
      return new AppComponentImpl(
          appModule, statsModule, contextModule, apiModule, cacheModule);
    }

    public Builder setContextModule(ContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }
  }

  /**
   * Holds the app-wide providers. FragmentComponentImpl reads these fields directly, so every
   * fragment component shares what these providers hand out.
   */
  private static final class AppComponentImpl implements StatsSubcomponent {
    private final AppComponentImpl appComponentImpl = this;

    Provider<Context> contextProvider;

    Provider prefsProvider;

    Provider apiClientProvider;

    Provider apiWrapperProvider;

    Provider clockProvider;

    Provider<PreferencesStore> preferencesProvider;

    Provider<MpmSettings> mpmSettingsProvider;

    Provider busProvider;

    Provider statsProvider;

    Provider storageProvider;

    Provider notifierProvider;

    Provider<Utils> utilsProvider;

    AppComponentImpl(
        AppModule appModuleParam,
        StatsModule statsModuleParam,
        ContextModule contextModuleParam,
        MPMApiModule apiModuleParam,
        CacheModule cacheModuleParam) {

      initialize(appModuleParam, statsModuleParam, contextModuleParam, apiModuleParam, cacheModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(
        final AppModule appModuleParam,
        final StatsModule statsModuleParam,
        final ContextModule contextModuleParam,
        final MPMApiModule apiModuleParam,
        final CacheModule cacheModuleParam) {

      // Order matters: each factory receives provider fields assigned above it, and a line moved
      // ahead of its dependencies passes null into its factory. contextProvider comes first
      // because prefsProvider, preferencesProvider, busProvider, notifierProvider and
      // utilsProvider all take it.
      this.contextProvider =
          ProviderLazy.singleton(AppContextFactory.create(appModuleParam));
      this.prefsProvider =
          ProviderLazy.singleton(CacheModuleFactory.create(cacheModuleParam, contextProvider));
      this.apiClientProvider =
          ProviderLazy.singleton(
              MPMApiModule_ProvideMPMApiClientFactory.create(apiModuleParam));
      this.apiWrapperProvider =
          ProviderLazy.singleton(MPMApiWrapper_Factory.create((apiClientProvider)));
      this.clockProvider =
          ProviderLazy.singleton(ClockFactory.create());
      this.preferencesProvider =
          ProviderLazy.singleton(PreferencesStoreFactory.create(contextProvider));
      this.mpmSettingsProvider =
          ProviderLazy.singleton(MpmSettingsFactory.create());
      this.busProvider =
          ProviderLazy.singleton(BusFactory.create(contextProvider));
      // Needs apiWrapperProvider, clockProvider, preferencesProvider, mpmSettingsProvider,
      // busProvider and prefsProvider, all assigned above.
      this.statsProvider =
          ProviderLazy.singleton(
              StatsFactory.create(
                  statsModuleParam,
                  apiWrapperProvider,
                  clockProvider,
                  preferencesProvider,
                  mpmSettingsProvider,
                  busProvider,
                  prefsProvider));
      this.storageProvider =
          ProviderLazy.singleton(StorageFactory.create(contextModuleParam));
      this.notifierProvider =
          ProviderLazy.singleton(NotifierFactory.create(contextProvider));
      // Depends on notifierProvider and prefsProvider, so it must stay after both.
      this.utilsProvider =
          ProviderLazy.singleton(
              UtilsFactory.create(contextProvider, notifierProvider, prefsProvider));
    }

    @Override
    public Context getContext() {
      return contextProvider.get();
    }

    @Override
    public StatsComponent createStatsComponent(ServiceHelperFactory serviceHelperFactory,
                                               MonthlyStatsModule monthlyStatsModule) {
      // Null arguments are rejected here rather than when a provider is first resolved.
      Preconditions.checkNotNull(serviceHelperFactory);
      Preconditions.checkNotNull(monthlyStatsModule);
      return new FragmentComponentImpl(appComponentImpl,serviceHelperFactory, monthlyStatsModule);
    }
  }

  /**
   * One is created per createStatsComponent call. It owns only the two presenter providers and
   * borrows the rest from the parent component.
   */
  private static final class FragmentComponentImpl implements StatsComponent {
    private final FragmentComponentImpl fragmentComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    Provider presenterProvider;

    Provider presenterLoaderProvider;

    FragmentComponentImpl(AppComponentImpl appComponentImplParam,
        ServiceHelperFactory serviceHelperFactoryParam,
        MonthlyStatsModule monthlyStatsModuleParam) {
      this.appComponentImpl = appComponentImplParam;

      initialize(serviceHelperFactoryParam, monthlyStatsModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ServiceHelperFactory serviceHelperFactoryParam,
        final MonthlyStatsModule monthlyStatsModuleParam) {

      // Must precede presenterLoaderProvider, which is built from it.
      this.presenterProvider =
          ProviderLazy.singleton(
              MonthlyStatsFactoryProvider.create(
                  monthlyStatsModuleParam,
                  appComponentImpl.prefsProvider,
                  appComponentImpl.statsProvider,
                appComponentImpl.storageProvider));
      this.presenterLoaderProvider =
          ProviderLazy.singleton(
              AuthServiceFactory.create(
                  serviceHelperFactoryParam, presenterProvider));
    }

    private MonthlyStatsFragment injectFields(MonthlyStatsFragment instance) {
      // The presenter loader is handed over wrapped in ProviderLazy.lazy, whereas utils is
      // resolved with get() during injection.
      ViewFragment_MembersInjector.injectPresenterLoaderLazy(instance, ProviderLazy.lazy(presenterLoaderProvider));

      MonthlyStatsFragment_MembersInjector.injectUtils(instance, appComponentImpl.utilsProvider.get());
      return instance;
    }

    @Override
      public void inject(MonthlyStatsFragment fragment) {
      // The return value of injectFields is ignored; the fragment is filled in place.
      injectFields(fragment);
      }
  }
}
