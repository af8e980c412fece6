/*
 * Wires the app's object graph by hand, in the style of Dagger's component code. The Builder
 * requires an AppModule and a ContextModule and fills in defaults for the other modules. Its build
 * method then creates one AppComponentImpl. That object's initialize links every app-wide factory
 * and wraps each in DoubleCheck, so an object is made on its first get and reused after that. The
 * AppComponentImpl methods create one subcomponent per call. Each subcomponent builds a presenter
 * provider from the parent's shared providers and wraps it in a presenter loader. Its inject
 * method then hands that loader, plus shared bus, config or utils where needed, to one activity or
 * fragment.
 */
package app.wiring;

import app.login.ServiceHelperFactory;
import app.login.AuthServiceFactory;

import android.content.Context;

import app.device.DeviceCapabilities;
import app.di.providers.ConfigEventFactoryProvider;
import app.di.providers.ConfigFactoryProvider;
import app.di.providers.ContextStatsFactoryProvider;
import app.di.providers.DataStatsFactoryProvider;
import app.di.providers.LoginFactoryProvider;
import app.di.providers.MonthlyStatsFactoryProvider;
import app.di.providers.MonthlyStatsModule;
import app.di.providers.ServiceModule;
import app.di.providers.SessionFactoryProvider;
import app.di.providers.TrackerFactoryProvider;
import app.login.ServicesModule_ProvideAuthServiceFactory;
import app.login.ServicesModule_ProvideSyncServiceFactory;
import app.login.ServicesModule_ProvideUploadServiceFactory;
import app.login.ServicesModule_ProvideNotifyServiceFactory;
import app.login.ServicesModule_ProvideCacheServiceFactory;
import app.login.ServicesModule_ProvideLogServiceFactory;
import app.login.ServicesModule_ProvideStatusServiceFactory;
import app.login.ServicesModule_ProvideConfigServiceFactory;
import app.login.ServicesModule;
import app.operator.ApiClient;
import app.operator.OperatorRepository;
import app.presenter.PresenterFactory;

import app.operator.StatsFactory;
import app.operator.StatsModule;

import converter.LoginConverter;

import cache.CacheModule;
import cache.CacheModuleFactory;

import components.StatsComponent;

import clock.ClockFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import utils.UtilsFactory;

import core.AppComponent;
import core.AppContextFactory;
import core.AppModule;
import core.BusFactory;
import core.EventHandler;
import core.JsonEncryptor;
import core.NotifierFactory;

import messages.MessagesModule;

import network.NetworkModule;

import storage.ContextModule;
import storage.StorageFactory;

import com.galvadex.misc.Utils;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.ui.MessagesFragment;
import com.galvadex.mpmdagger.ui.ReadMessageActivity;
import com.galvadex.mpmdagger.ui.ViewActivity_MembersInjector;
import com.galvadex.mpmdagger.ui.ViewFragment_MembersInjector;
import com.galvadex.mpmpanel.ui.AboutFragment;
import com.galvadex.mpmpanel.ui.AccessActivity;
import com.galvadex.mpmpanel.ui.HtmlScreenActivity;
import com.galvadex.mpmpanel.ui.InfoFragment;
import com.galvadex.mpmpanel.ui.InfoFragment_MembersInjector;
import com.galvadex.mpmpanel.ui.LicenseActivity;
import com.galvadex.mpmpanel.ui.LicenseActivity_MembersInjector;
import com.galvadex.mpmpanel.ui.LoginActivity;
import com.galvadex.mpmpanel.ui.LoginActivity_MembersInjector;
import com.galvadex.mpmpanel.ui.MainActivity;
import com.galvadex.mpmpanel.ui.MainActivity_MembersInjector;
import com.galvadex.mpmpanel.ui.MonthlyStatsFragment;
import com.galvadex.mpmpanel.ui.MonthlyStatsFragment_MembersInjector;
import com.galvadex.mpmpanel.ui.ProfileFragment;
import com.galvadex.net.mpm.MPMApiModule;
import com.galvadex.net.mpm.MPMApiModule_ProvideMPMApiClientFactory;
import com.galvadex.net.mpm.MPMApiWrapper;
import com.galvadex.net.mpm.MPMApiWrapper_Factory;
import com.galvadex.net.mpm.OperatorApiModule;
import com.galvadex.net.mpm.OperatorApiModule_ProvideOperatorApiClientFactory;
import com.galvadex.net.mpm.OperatorApiWrapper;
import com.galvadex.net.mpm.OperatorApiWrapper_Factory;

import dagger.internal.Provider;

import org.greenrobot.eventbus.EventBus;

 /**
  * Declared abstract so it is never instantiated; builder() is the only way in.
  */
 public abstract class DaggerAppComponent {
  /**
   * Returns a fresh Builder on each call, so modules set on one builder never reach another.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Only the app and context modules have setters here. The stats, API and cache modules stay null
   * until build fills them with no-argument instances.
   */
  public static final class Builder {
    private AppModule appModule;

    private StatsModule statsModule;

    private ContextModule contextModule;

    /**
     * Stays null until build supplies a default MPMApiModule, which feeds the MPM API client
     * factory.
     */
    private MPMApiModule apiModule;

    private CacheModule cacheModule;

    /**
     * Private, so builder() is the only way to get one.
     */
    private Builder() {}

    /**
     * A null argument fails at once with a NullPointerException from checkNotNull, so build never
     * sees a module that was set to null.
     */
    public Builder setAppModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Throws IllegalStateException if the app or context module was never set, creates the other
     * three if absent, then builds a graph. Example: calling build twice on one builder reuses the
     * same five modules, because the defaults were stored in the fields the first time. It still
     * returns two AppComponentImpl instances whose DoubleCheck singletons are separate.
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
      // The argument order must match the AppComponentImpl constructor: app, stats, context, API,
      // cache.
      return new AppComponentImpl(
          appModule, statsModule, contextModule, apiModule, cacheModule);
    }

    /**
     * Follows the same null rule as setAppModule and returns this, so both setters chain in either
     * order before build.
     */
    public Builder setContextModule(ContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }
  }

  /**
   * The app-wide graph. The subcomponent classes below read its provider fields directly, so a
   * provider assigned here is shared by every screen created from this instance.
   */
  private static final class AppComponentImpl implements StatsSubcomponent {
    /**
     * A self reference handed to every subcomponent it creates, so they read the provider fields
     * of this exact graph.
     */
    private final AppComponentImpl appComponentImpl = this;

    Provider<Context> contextProvider;

    /**
     * Supplies AppConfig from CacheModule over the app context; most subcomponents and member
     * injectors take this provider.
     */
    Provider<AppConfig> prefsProvider;

    /**
     * Raw type, like the clock, stats, storage and notifier providers: get returns Object. None of
     * these is resolved in this class; they are only passed on to factories.
     */
    Provider apiClientProvider;

    Provider<MPMApiWrapper> apiWrapperProvider;

    Provider clockProvider;

    /**
     * Distinct from prefsProvider: this one yields a PreferencesStore over SharedPrefsProvider,
     * while prefsProvider yields an AppConfig.
     */
    Provider<PreferencesStore> preferencesProvider;

    /**
     * Yields MpmSettings, the front over MpmServicePreferences. Stats, the operator repository and
     * several screen presenters take it.
     */
    Provider<MpmSettings> mpmSettingsProvider;

    Provider<EventBus> busProvider;

    Provider statsProvider;

    Provider storageProvider;

    Provider notifierProvider;

    Provider<Utils> utilsProvider;

    Provider<OperatorApiWrapper> operatorApiWrapperProvider;

    Provider<DeviceCapabilities> deviceCapabilitiesProvider;

    /**
     * Declared as ApiClient, but it yields an OperatorRepository built from both API wrappers, a
     * LoginConverter, device capabilities, both preference objects and a JsonEncryptor over
     * AppConfig.
     */
    Provider<ApiClient> operatorRepositoryProvider;

    /**
     * Yields the ServiceEventDispatcher that turns service callbacks into bus events;
     * eventHandler() returns it.
     */
    Provider<EventHandler> eventHandlerProvider;

    /**
     * All wiring happens in the constructor, so every provider field is set before any accessor or
     * subcomponent can run.
     */
    AppComponentImpl(
        AppModule appModuleParam,
        StatsModule statsModuleParam,
        ContextModule contextModuleParam,
        MPMApiModule apiModuleParam,
        CacheModule cacheModuleParam) {

      initialize(appModuleParam, statsModuleParam, contextModuleParam, apiModuleParam, cacheModuleParam);

    }

    /**
     * Order matters here. Each create call receives the current value of a provider field, so a
     * provider must be assigned before any factory that takes it, or that factory would hold null.
     * The lambdas work differently: they capture this and read the fields only when first
     * resolved. None of the services is built here; each is made on the first get of its provider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(
        final AppModule appModuleParam,
        final StatsModule statsModuleParam,
        final ContextModule contextModuleParam,
        final MPMApiModule apiModuleParam,
        final CacheModule cacheModuleParam) {

      // The Context comes from AppModule, not ContextModule; most later providers depend on this
      // one.
      this.contextProvider =
          DoubleCheck.provider(AppContextFactory.create(appModuleParam));
      // Needs contextProvider assigned first. It builds the AppConfig on first request and caches
      // it.
      this.prefsProvider =
          DoubleCheck.provider(CacheModuleFactory.create(cacheModuleParam, contextProvider));
      this.apiClientProvider =
          DoubleCheck.provider(
              MPMApiModule_ProvideMPMApiClientFactory.create(apiModuleParam));
      // Wraps the single cached API client, so every holder of the wrapper shares one client.
      this.apiWrapperProvider =
          DoubleCheck.provider(MPMApiWrapper_Factory.create((apiClientProvider)));
      this.clockProvider =
          DoubleCheck.provider(ClockFactory.create());
      // PreferencesStoreFactory makes a new store on every get; this DoubleCheck wrapper is what
      // keeps it to one per graph.
      this.preferencesProvider =
          DoubleCheck.provider(PreferencesStoreFactory.create(contextProvider));
      // MpmSettingsFactory returns a new MpmSettings on each get; DoubleCheck keeps one per graph.
      this.mpmSettingsProvider =
          DoubleCheck.provider(MpmSettingsFactory.create());
      // The EventBus shared by the event dispatcher and the screen components, built from the app
      // context.
      this.busProvider =
          DoubleCheck.provider(BusFactory.create(contextProvider));
      // Seven inputs, all assigned above: the stats module, the API wrapper, clock,
      // PreferencesStore, MpmSettings, bus and AppConfig. Moving this block above any of those
      // providers would hand StatsFactory a null.
      this.statsProvider =
          DoubleCheck.provider(
              StatsFactory.create(
                  statsModuleParam,
                  apiWrapperProvider,
                  clockProvider,
                  preferencesProvider,
                  mpmSettingsProvider,
                  busProvider,
                  prefsProvider));
      // Takes the ContextModule given to the builder rather than contextProvider, so storage is
      // built from that module.
      this.storageProvider =
          DoubleCheck.provider(StorageFactory.create(contextModuleParam));
      this.notifierProvider =
          DoubleCheck.provider(NotifierFactory.create(contextProvider));
      // Combines context, notifier and AppConfig, so notifierProvider must be assigned before this
      // line.
      this.utilsProvider =
          DoubleCheck.provider(
              UtilsFactory.create(contextProvider, notifierProvider, prefsProvider));
      // Uses an OperatorApiModule created right here rather than one passed to the builder, so
      // callers cannot replace it.
      this.operatorApiWrapperProvider =
          DoubleCheck.provider(
              OperatorApiWrapper_Factory.create(
                  OperatorApiModule_ProvideOperatorApiClientFactory.create(new OperatorApiModule())));
      // The lambda reads contextProvider only on its first get, so this line does not depend on
      // assignment order; the result is cached like the rest.
      this.deviceCapabilitiesProvider =
          DoubleCheck.provider((Provider<DeviceCapabilities>) () -> new DeviceCapabilities(contextProvider.get()));
      // Needs every provider above except the stats, storage, notifier and utils ones.
      this.operatorRepositoryProvider =
          DoubleCheck.provider((Provider<ApiClient>) () -> new OperatorRepository(
              apiWrapperProvider.get(),
              operatorApiWrapperProvider.get(),
              new LoginConverter(),
              deviceCapabilitiesProvider.get(),
              preferencesProvider.get(),
              mpmSettingsProvider.get(),
              new JsonEncryptor(prefsProvider.get()),
              prefsProvider.get()));
      // Builds its ServiceEventModule inline. The resulting handler is made once on first request
      // and shared.
      this.eventHandlerProvider =
          DoubleCheck.provider(
              ServiceEventModuleFactory.create(new ServiceEventModule(), contextProvider, busProvider));
    }

    /**
     * Returns the same Context on every call, because the provider is DoubleCheck-wrapped.
     */
    @Override
    public Context getContext() {
      return contextProvider.get();
    }

    @Override
    public StatsComponent createStatsComponent(ServiceHelperFactory serviceHelperFactory,
                                               MonthlyStatsModule monthlyStatsModule) {
      // Fails fast with a NullPointerException if either argument is null, before any wiring
      // happens.
      Preconditions.checkNotNull(serviceHelperFactory);
      Preconditions.checkNotNull(monthlyStatsModule);
      // Each call creates a new FragmentComponentImpl. Its presenter and loader are new per call,
      // while the app-level providers stay shared.
      return new FragmentComponentImpl(appComponentImpl,serviceHelperFactory, monthlyStatsModule);
    }

    @Override
    public EventHandler eventHandler() {
      // Returns the same handler on every call.
      return eventHandlerProvider.get();
    }

    /**
     * Like each factory method below, this builds a fresh subcomponent per call, and its presenter
     * and loader providers belong to that instance. Two calls therefore give two presenters over
     * the same app singletons.
     */
    @Override
    public AppComponent.MainComponent createActivityComponent(ServicesModule servicesModule,
                                                              ServiceModule serviceModule) {
      return new MainComponentImpl(appComponentImpl, servicesModule, serviceModule);
    }

    /**
     * Creates the access screen's subcomponent; both modules go straight to its constructor.
     */
    @Override
    public AppComponent.AccessComponent accessComponent(ServicesModule servicesModule,
                                                    ServiceModule serviceModule) {
      return new AccessComponentImpl(appComponentImpl, servicesModule, serviceModule);
    }

    /**
     * Creates the profile screen's subcomponent over this graph.
     */
    @Override
    public AppComponent.ProfileComponent plus(ServicesModule servicesModule, ServiceModule serviceModule) {
      return new ProfileComponentImpl(appComponentImpl, servicesModule, serviceModule);
    }

    /**
     * Creates the login screen's subcomponent, which also reads storage and utils from this graph.
     */
    @Override
    public AppComponent.LoginComponent createLoginComponent(ServicesModule servicesModule,
                                                            ServiceModule serviceModule) {
      return new LoginComponentImpl(appComponentImpl, servicesModule, serviceModule);
    }

    /**
     * Creates the licence screen's subcomponent over this graph.
     */
    @Override
    public AppComponent.LicenseComponent plusLicenseComponent(ServicesModule servicesModule,
                                                              ServiceModule serviceModule) {
      return new LicenseComponentImpl(appComponentImpl, servicesModule, serviceModule);
    }

    /**
     * Creates the web page screen's subcomponent over this graph.
     */
    @Override
    public AppComponent.HtmlScreenComponent htmlScreenComponent(ServicesModule servicesModule,
                                                                ServiceModule serviceModule) {
      return new HtmlScreenComponentImpl(appComponentImpl, servicesModule, serviceModule);
    }

    /**
     * Creates the contacts screen's subcomponent over this graph.
     */
    @Override
    public AppComponent.InfoComponent plusInfoComponent(ServicesModule servicesModule,
                                                        ServiceModule serviceModule) {
      return new InfoComponentImpl(appComponentImpl, servicesModule, serviceModule);
    }

    /**
     * Creates the about screen's subcomponent, whose presenter needs only AppConfig.
     */
    @Override
    public AppComponent.AboutComponent aboutComponent(ServicesModule servicesModule,
                                                      ServiceModule serviceModule) {
      return new AboutComponentImpl(appComponentImpl, servicesModule, serviceModule);
    }

    /**
     * Creates the message list subcomponent from messagesModule; its loader chain uses no
     * app-level provider.
     */
    @Override
    public AppComponent.MessagesComponent plusMessages(MessagesModule messagesModule,
                                                       NetworkModule networkModule) {
      return new MessagesComponentImpl(appComponentImpl, messagesModule);
    }

    /**
     * Creates the single message subcomponent. Unlike the list, its presenter factory also takes
     * the app's API wrapper and AppConfig.
     */
    @Override
    public AppComponent.ReadMessageComponent plusReadMessage(MessagesModule messagesModule,
                                                             NetworkModule networkModule) {
      return new ReadMessageComponentImpl(appComponentImpl, messagesModule);
    }
  }

  /**
   * Subcomponent for the monthly statistics fragment, built on each createStatsComponent call from
   * a ServiceHelperFactory and a MonthlyStatsModule.
   */
  private static final class FragmentComponentImpl implements StatsComponent {
    private final FragmentComponentImpl fragmentComponentImpl = this;

    /**
     * The parent graph, whose prefs, stats, storage and utils providers this class reads.
     */
    private final AppComponentImpl appComponentImpl;

    /**
     * Presenter source made by MonthlyStatsFactoryProvider; only presenterLoaderProvider consumes
     * it.
     */
    Provider presenterProvider;

    /**
     * Loader from AuthServiceFactory over the presenter provider, cached once per subcomponent.
     */
    Provider presenterLoaderProvider;

    FragmentComponentImpl(AppComponentImpl appComponentImplParam,
        ServiceHelperFactory serviceHelperFactoryParam,
        MonthlyStatsModule monthlyStatsModuleParam) {
      this.appComponentImpl = appComponentImplParam;

      // Runs after appComponentImpl is set, because initialize reads the parent's providers.
      initialize(serviceHelperFactoryParam, monthlyStatsModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ServiceHelperFactory serviceHelperFactoryParam,
        final MonthlyStatsModule monthlyStatsModuleParam) {

      // Must be assigned before presenterLoaderProvider, which receives this field's current
      // value.
      this.presenterProvider =
          DoubleCheck.provider(
              MonthlyStatsFactoryProvider.create(
                  monthlyStatsModuleParam,
                  appComponentImpl.prefsProvider,
                  appComponentImpl.statsProvider,
                appComponentImpl.storageProvider));
      this.presenterLoaderProvider =
          DoubleCheck.provider(
              AuthServiceFactory.create(
                  serviceHelperFactoryParam, presenterProvider));
    }

    /**
     * Injects into the given fragment in place and returns that same instance.
     */
    private MonthlyStatsFragment injectFields(MonthlyStatsFragment instance) {
      // The presenter loader is handed over wrapped in DoubleCheck.lazy, whereas utils is
      // resolved with get() during injection.
      ViewFragment_MembersInjector.injectPresenterLoaderLazy(instance, DoubleCheck.lazy(presenterLoaderProvider));

      // utilsProvider is DoubleCheck-wrapped, so every fragment injected from this graph gets the
      // same Utils.
      MonthlyStatsFragment_MembersInjector.injectUtils(instance, appComponentImpl.utilsProvider.get());
      return instance;
    }

    @Override
      public void inject(MonthlyStatsFragment fragment) {
      // The returned instance is discarded, since injection has already changed the fragment.
      injectFields(fragment);
      }
  }

  /**
   * The main screen: SessionFactoryProvider's factory, loaded
   * through ServicesModule_ProvideStatusServiceFactory.
   */
  private static final class MainComponentImpl implements AppComponent.MainComponent {
    /**
     * Kept because inject needs the parent's bus and config providers.
     */
    private final AppComponentImpl appComponentImpl;

    /**
     * The only field the screen needs; the presenter provider it wraps is a local in the
     * constructor.
     */
    Provider presenterLoaderProvider;

    MainComponentImpl(AppComponentImpl appComponentImplParam, ServicesModule servicesModuleParam,
        ServiceModule serviceModuleParam) {
      this.appComponentImpl = appComponentImplParam;
      // The presenter draws on the operator repository, storage, AppConfig, bus, device
      // capabilities and MpmSettings, all shared from the parent.
      Provider presenterProvider =
          DoubleCheck.provider(
              SessionFactoryProvider.create(
                  serviceModuleParam,
                  appComponentImpl.operatorRepositoryProvider,
                  appComponentImpl.storageProvider,
                  appComponentImpl.prefsProvider,
                  appComponentImpl.busProvider,
                  appComponentImpl.deviceCapabilitiesProvider,
                  appComponentImpl.mpmSettingsProvider));
      // Cached per MainComponentImpl, so repeated injections from one subcomponent reuse one
      // loader.
      this.presenterLoaderProvider =
          DoubleCheck.provider(ServicesModule_ProvideStatusServiceFactory.create(servicesModuleParam, presenterProvider));
    }

    @Override
    public void inject(MainActivity activity) {
      // Passes providers, not resolved values, to MainActivity_MembersInjector; resolving them is
      // left to that injector.
      MainActivity_MembersInjector.create(presenterLoaderProvider, appComponentImpl.busProvider,
          appComponentImpl.prefsProvider).injectMembers(activity);
    }
  }

  /**
   * The participant access screen: TrackerFactoryProvider's factory, loaded through
   * ServicesModule_ProvideNotifyServiceFactory.
   */
  private static final class AccessComponentImpl implements AppComponent.AccessComponent {
    /**
     * No parent field is kept, because after construction only this loader is needed.
     */
    Provider presenterLoaderProvider;

    AccessComponentImpl(AppComponentImpl appComponentImpl, ServicesModule servicesModuleParam,
        ServiceModule serviceModuleParam) {
      // Takes the same parent inputs, in the same order, as the profile presenter, but goes
      // through TrackerFactoryProvider.
      Provider presenterProvider =
          DoubleCheck.provider(
              TrackerFactoryProvider.create(
                  serviceModuleParam,
                  appComponentImpl.operatorRepositoryProvider,
                  appComponentImpl.prefsProvider,
                  appComponentImpl.deviceCapabilitiesProvider,
                  appComponentImpl.mpmSettingsProvider,
                  appComponentImpl.busProvider));
      this.presenterLoaderProvider =
          DoubleCheck.provider(ServicesModule_ProvideNotifyServiceFactory.create(servicesModuleParam, presenterProvider));
    }

    @Override
    public void inject(AccessActivity activity) {
      // Only the lazy loader is injected. Because the underlying provider is DoubleCheck-wrapped,
      // each Lazy from this subcomponent yields the same loader, and nothing is built until the
      // activity calls get.
      ViewActivity_MembersInjector.injectPresenterLoaderLazy(activity, DoubleCheck.lazy(presenterLoaderProvider));
    }
  }

  /**
   * The profile screen: ServiceModule.provideTrackerFactory, loaded
   * through ServicesModule_ProvideUploadServiceFactory.
   */
  private static final class ProfileComponentImpl implements AppComponent.ProfileComponent {
    Provider presenterLoaderProvider;

    ProfileComponentImpl(AppComponentImpl appComponentImpl, ServicesModule servicesModuleParam,
        ServiceModule serviceModuleParam) {
      // Calls provideTrackerFactory directly instead of going through a factory class. The five
      // app-level instances are resolved on the first get, and the result is cached.
      Provider presenterProvider =
          DoubleCheck.provider((Provider<PresenterFactory>) () -> serviceModuleParam.provideTrackerFactory(
              appComponentImpl.operatorRepositoryProvider.get(),
              appComponentImpl.prefsProvider.get(),
              appComponentImpl.deviceCapabilitiesProvider.get(),
              appComponentImpl.mpmSettingsProvider.get(),
              appComponentImpl.busProvider.get()));
      // Takes the cached presenter provider, so the loader sees one presenter factory for this
      // subcomponent.
      this.presenterLoaderProvider =
          DoubleCheck.provider(ServicesModule_ProvideUploadServiceFactory.create(servicesModuleParam, presenterProvider));
    }

    @Override
    public void inject(ProfileFragment fragment) {
      // Injected lazily, so the loader and its presenter chain are not built until the fragment
      // asks for them.
      ViewFragment_MembersInjector.injectPresenterLoaderLazy(fragment, DoubleCheck.lazy(presenterLoaderProvider));
    }
  }

  /**
   * The login screen: LoginFactoryProvider's factory, loaded
   * through ServicesModule_ProvideAuthServiceFactory.
   */
  private static final class LoginComponentImpl implements AppComponent.LoginComponent {
    /**
     * Kept for inject, which also passes utils to the activity.
     */
    private final AppComponentImpl appComponentImpl;

    Provider presenterLoaderProvider;

    LoginComponentImpl(AppComponentImpl appComponentImplParam, ServicesModule servicesModuleParam,
        ServiceModule serviceModuleParam) {
      this.appComponentImpl = appComponentImplParam;
      // Unlike the other screens, the login presenter also takes utils; storage and bus come from
      // the parent as well.
      Provider presenterProvider =
          DoubleCheck.provider(
              LoginFactoryProvider.create(
                  serviceModuleParam,
                  appComponentImpl.operatorRepositoryProvider,
                  appComponentImpl.storageProvider,
                  appComponentImpl.utilsProvider,
                  appComponentImpl.prefsProvider,
                  appComponentImpl.busProvider));
      this.presenterLoaderProvider =
          DoubleCheck.provider(ServicesModule_ProvideAuthServiceFactory.create(servicesModuleParam, presenterProvider));
    }

    @Override
    public void inject(LoginActivity activity) {
      // Passes the loader together with the parent's bus, utils and AppConfig providers.
      LoginActivity_MembersInjector.create(presenterLoaderProvider, appComponentImpl.busProvider,
          appComponentImpl.utilsProvider, appComponentImpl.prefsProvider).injectMembers(activity);
    }
  }

  /**
   * The licence screen: DataStatsFactoryProvider's factory, loaded
   * through ServicesModule_ProvideSyncServiceFactory.
   */
  private static final class LicenseComponentImpl implements AppComponent.LicenseComponent {
    /**
     * Kept for inject, which needs the parent's bus and AppConfig.
     */
    private final AppComponentImpl appComponentImpl;

    Provider presenterLoaderProvider;

    LicenseComponentImpl(AppComponentImpl appComponentImplParam, ServicesModule servicesModuleParam,
        ServiceModule serviceModuleParam) {
      this.appComponentImpl = appComponentImplParam;
      // Presenter over the operator repository, storage and bus from the parent.
      Provider presenterProvider =
          DoubleCheck.provider(
              DataStatsFactoryProvider.create(
                  serviceModuleParam,
                  appComponentImpl.operatorRepositoryProvider,
                  appComponentImpl.storageProvider,
                  appComponentImpl.busProvider));
      this.presenterLoaderProvider =
          DoubleCheck.provider(ServicesModule_ProvideSyncServiceFactory.create(servicesModuleParam, presenterProvider));
    }

    @Override
    public void inject(LicenseActivity activity) {
      // The licence screen receives its loader plus the bus and AppConfig providers through its
      // injector.
      LicenseActivity_MembersInjector.create(presenterLoaderProvider, appComponentImpl.busProvider,
          appComponentImpl.prefsProvider).injectMembers(activity);
    }
  }

  /**
   * The web page screen: ContextStatsFactoryProvider's factory, loaded
   * through ServicesModule_ProvideCacheServiceFactory.
   */
  private static final class HtmlScreenComponentImpl implements AppComponent.HtmlScreenComponent {
    Provider presenterLoaderProvider;

    HtmlScreenComponentImpl(AppComponentImpl appComponentImpl, ServicesModule servicesModuleParam,
        ServiceModule serviceModuleParam) {
      // Takes the same three parent inputs as the licence presenter, but goes through
      // ContextStatsFactoryProvider.
      Provider presenterProvider =
          DoubleCheck.provider(
              ContextStatsFactoryProvider.create(
                  serviceModuleParam,
                  appComponentImpl.operatorRepositoryProvider,
                  appComponentImpl.storageProvider,
                  appComponentImpl.busProvider));
      this.presenterLoaderProvider =
          DoubleCheck.provider(ServicesModule_ProvideCacheServiceFactory.create(servicesModuleParam, presenterProvider));
    }

    @Override
    public void inject(HtmlScreenActivity activity) {
      // Injected lazily, like the access screen, so nothing is built until first use.
      ViewActivity_MembersInjector.injectPresenterLoaderLazy(activity, DoubleCheck.lazy(presenterLoaderProvider));
    }
  }

  /**
   * The contacts screen: ConfigEventFactoryProvider's factory, loaded
   * through ServicesModule_ProvideLogServiceFactory.
   */
  private static final class InfoComponentImpl implements AppComponent.InfoComponent {
    /**
     * Kept for inject, which passes the parent's bus and AppConfig.
     */
    private final AppComponentImpl appComponentImpl;

    Provider presenterLoaderProvider;

    InfoComponentImpl(AppComponentImpl appComponentImplParam, ServicesModule servicesModuleParam,
        ServiceModule serviceModuleParam) {
      this.appComponentImpl = appComponentImplParam;
      // Presenter over the operator repository, AppConfig and bus; storage is not among its
      // inputs.
      Provider presenterProvider =
          DoubleCheck.provider(
              ConfigEventFactoryProvider.create(
                  serviceModuleParam,
                  appComponentImpl.operatorRepositoryProvider,
                  appComponentImpl.prefsProvider,
                  appComponentImpl.busProvider));
      this.presenterLoaderProvider =
          DoubleCheck.provider(ServicesModule_ProvideLogServiceFactory.create(servicesModuleParam, presenterProvider));
    }

    @Override
    public void inject(InfoFragment fragment) {
      // Passes the loader, bus and AppConfig providers to InfoFragment_MembersInjector.
      InfoFragment_MembersInjector.create(presenterLoaderProvider, appComponentImpl.busProvider,
          appComponentImpl.prefsProvider).injectMembers(fragment);
    }
  }

  /**
   * The about screen: ConfigFactoryProvider's factory, loaded
   * through ServicesModule_ProvideConfigServiceFactory.
   */
  private static final class AboutComponentImpl implements AppComponent.AboutComponent {
    Provider presenterLoaderProvider;

    AboutComponentImpl(AppComponentImpl appComponentImpl, ServicesModule servicesModuleParam,
        ServiceModule serviceModuleParam) {
      // Needs only AppConfig from the parent, so this screen does not touch the operator
      // repository.
      Provider presenterProvider =
          DoubleCheck.provider(ConfigFactoryProvider.create(serviceModuleParam, appComponentImpl.prefsProvider));
      this.presenterLoaderProvider =
          DoubleCheck.provider(ServicesModule_ProvideConfigServiceFactory.create(servicesModuleParam, presenterProvider));
    }

    @Override
    public void inject(AboutFragment fragment) {
      // Lazy injection; the presenter chain is built on the fragment's first get.
      ViewFragment_MembersInjector.injectPresenterLoaderLazy(fragment, DoubleCheck.lazy(presenterLoaderProvider));
    }
  }

  /**
   * The message list: MessagesModule's factory and loader over its read set.
   */
  private static final class MessagesComponentImpl implements AppComponent.MessagesComponent {
    Provider presenterLoaderProvider;

    MessagesComponentImpl(AppComponentImpl appComponentImpl, MessagesModule messagesModuleParam) {
      // On first get, resolves the chain in order: read messages from the module, then a presenter
      // factory over them, then a loader. Later gets return the cached loader.
      this.presenterLoaderProvider =
          DoubleCheck.provider((Provider<Object>) () -> messagesModuleParam.providePresenterLoader(
              messagesModuleParam.provideMessagesPresenterFactory(messagesModuleParam.provideReadMessages())));
    }

    @Override
    public void inject(MessagesFragment fragment) {
      // Each Lazy from this subcomponent resolves to that one cached loader.
      ViewFragment_MembersInjector.injectPresenterLoaderLazy(fragment, DoubleCheck.lazy(presenterLoaderProvider));
    }
  }

  /**
   * One message: MessagesModule's factory over the app's MPMApiWrapper and AppConfig.
   */
  private static final class ReadMessageComponentImpl implements AppComponent.ReadMessageComponent {
    Provider presenterLoaderProvider;

    ReadMessageComponentImpl(AppComponentImpl appComponentImpl, MessagesModule messagesModuleParam) {
      // Resolves the app's API wrapper and AppConfig only on first get, so creating this
      // subcomponent does not build them.
      this.presenterLoaderProvider =
          DoubleCheck.provider((Provider<Object>) () -> messagesModuleParam.providePresenterLoader(
              messagesModuleParam.provideReadMessagePresenterFactory(appComponentImpl.apiWrapperProvider.get(),
                  appComponentImpl.prefsProvider.get(), messagesModuleParam.provideReadMessages())));
    }

    @Override
    public void inject(ReadMessageActivity activity) {
      // Lazy injection, like the message list.
      ViewActivity_MembersInjector.injectPresenterLoaderLazy(activity, DoubleCheck.lazy(presenterLoaderProvider));
    }
  }
}
