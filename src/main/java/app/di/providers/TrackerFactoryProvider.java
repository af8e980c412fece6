/*
 * Supplies a PresenterFactory to Dagger from an ApiClient, AppConfig, DeviceCapabilities,
 * MpmSettings and EventBus. get unwraps the five Providers and calls provideInstance.
 * provideInstance goes through ServiceModule.provideComponentFactory, so the factory built is a
 * ComponentPresenterFactory that creates PermissionButtonsPresenter instances.
 */
package app.di.providers;

import app.device.DeviceCapabilities;
import app.operator.ApiClient;
import app.presenter.PresenterFactory;
import app.wiring.MpmSettings;

import com.galvadex.mpmdagger.app.config.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import org.greenrobot.eventbus.EventBus;

public final class TrackerFactoryProvider implements Factory<PresenterFactory>
{
    private final ServiceModule module;
    private final Provider<ApiClient> context;
    private final Provider<AppConfig> config;
    private final Provider<DeviceCapabilities> prefs;
    private final Provider<MpmSettings> session;
    private final Provider<EventBus> bus;

    /**
     * Private, so instances come only through the static create method.
     */
    private TrackerFactoryProvider(
            ServiceModule module,
            Provider<ApiClient> context,
            Provider<AppConfig> config,
            Provider<DeviceCapabilities> prefs,
            Provider<MpmSettings> session,
            Provider<EventBus> bus
    ) {
        this.module = module;
        this.context = context;
        this.config = config;
        this.prefs = prefs;
        this.session = session;
        this.bus = bus;
    }

    /**
     * Stores the Providers without calling them; resolution happens per get.
     */
    public static TrackerFactoryProvider create(
            ServiceModule module,
            Provider<ApiClient> context,
            Provider<AppConfig> config,
            Provider<DeviceCapabilities> prefs,
            Provider<MpmSettings> session,
            Provider<EventBus> bus
    )
    { return new TrackerFactoryProvider(module, context, config, prefs, session, bus); }
    /**
     * The session Provider's value arrives as sessionStore and is passed fourth. A null module
     * result makes checkNotNullFromProvides throw.
     */
    public static PresenterFactory provideInstance(
            ServiceModule module,
            ApiClient context,
            AppConfig config,
            DeviceCapabilities prefs,
            MpmSettings sessionStore,
            EventBus bus
    ) {
        return (PresenterFactory) Preconditions.checkNotNullFromProvides(module.provideComponentFactory(context, config, prefs, sessionStore, bus));
    }
    /**
     * The unwrapping order (context, config, prefs, session, bus) must match provideInstance. All
     * five types differ, so a swap would not compile.
     */
    @Override
    public PresenterFactory get() {
        return provideInstance(
                module,
                context.get(),
                config.get(),
                prefs.get(),
                session.get(),
                bus.get()
        );
    }
}
