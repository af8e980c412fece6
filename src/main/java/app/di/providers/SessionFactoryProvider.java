/*
 * Exposes ServiceModule.provideSessionFactory as a Dagger Factory. create stores the module with
 * six Providers: ApiClient, ObservableProvider, AppConfig, EventBus, DeviceCapabilities and
 * MpmSettings. Each get resolves all six and passes them to provideInstance. provideInstance
 * obtains a new SessionPresenterFactory, which builds MainPresenterImpl instances, and rejects a
 * null result.
 */
package app.di.providers;

import app.device.DeviceCapabilities;
import app.operator.ApiClient;
import app.presenter.PresenterFactory;
import app.store.ObservableProvider;
import app.wiring.MpmSettings;

import com.galvadex.mpmdagger.app.config.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import org.greenrobot.eventbus.EventBus;

public final class SessionFactoryProvider implements Factory<PresenterFactory>
{
    private final ServiceModule module;
    private final Provider<ApiClient> context;
    private final Provider<ObservableProvider> store;
    private final Provider<AppConfig> config;
    private final Provider<EventBus> bus;
    private final Provider<DeviceCapabilities> prefs;
    private final Provider<MpmSettings> session;

    /**
     * Private, so instances come only through the static create method.
     */
    private SessionFactoryProvider(
            ServiceModule module,
            Provider<ApiClient> context,
            Provider<ObservableProvider> store,
            Provider<AppConfig> config,
            Provider<EventBus> bus,
            Provider<DeviceCapabilities> prefs,
            Provider<MpmSettings> session
    ){
        this.module = module;
        this.context = context;
        this.store = store;
        this.config = config;
        this.bus = bus;
        this.prefs = prefs;
        this.session = session;
    }

    /**
     * Stores the Providers without calling them; resolution happens per get.
     */
    public static SessionFactoryProvider create(
            ServiceModule module,
            Provider<ApiClient> context,
            Provider<ObservableProvider> store,
            Provider<AppConfig> config,
            Provider<EventBus> bus,
            Provider<DeviceCapabilities> prefs,
            Provider<MpmSettings> session
    )
    { return new SessionFactoryProvider(module, context, store, config, bus, prefs, session); }
    /**
     * Static so plain values can be passed directly. The module's result must be non-null, or
     * checkNotNullFromProvides throws.
     */
    public static PresenterFactory provideInstance(
            ServiceModule module,
            ApiClient context,
            ObservableProvider store,
            AppConfig config,
            EventBus eventBus,
            DeviceCapabilities prefs,
            MpmSettings session
    )
    { return (PresenterFactory) Preconditions.checkNotNullFromProvides(module.provideSessionFactory(context, store, config, eventBus, prefs, session)); }
    /**
     * Unwraps the six Providers in the module's parameter order, with the bus fourth, ahead of
     * prefs and session. All six types differ, so a wrong order would not compile.
     */
    @Override
    public PresenterFactory get() {
        return provideInstance(module, context.get(), store.get(), config.get(), bus.get(), prefs.get(), session.get());
    }
}
