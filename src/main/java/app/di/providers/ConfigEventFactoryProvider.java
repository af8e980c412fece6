/*
 * Adapts ServiceModule.provideConfigEventFactory to Dagger's Factory interface. create captures
 * the module and three Providers. Each get pulls one ApiClient, AppConfig and EventBus from those
 * Providers and hands the plain values to provideInstance. provideInstance calls the module and
 * returns a new ConfigEventFactory typed as PresenterFactory.
 */
package app.di.providers;

import app.operator.ApiClient;
import app.presenter.PresenterFactory;

import com.galvadex.mpmdagger.app.config.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import org.greenrobot.eventbus.EventBus;

public final class ConfigEventFactoryProvider implements Factory<PresenterFactory>
{
    private final ServiceModule module;
    private final Provider<ApiClient> context;
    private final Provider<AppConfig> config;
    private final Provider<EventBus> bus;

    /**
     * Private, so instances come only through the static create method.
     */
    private ConfigEventFactoryProvider(
            ServiceModule module,
            Provider<ApiClient> context,
            Provider<AppConfig> config,
            Provider<EventBus> bus
    )
    {
        this.module = module;
        this.context = context;
        this.config = config;
        this.bus = bus;
    }

    /**
     * Stores the Providers without calling them; no value is drawn until get runs.
     */
    public static ConfigEventFactoryProvider create(
            ServiceModule module,
            Provider<ApiClient> context,
            Provider<AppConfig> config,
            Provider<EventBus> bus
    )
    { return new ConfigEventFactoryProvider(module, context, config, bus); }
    /**
     * Static so that callers holding plain values can skip the Provider wrappers. The module's
     * result passes through Preconditions.checkNotNullFromProvides.
     */
    public static PresenterFactory provideInstance(
            ServiceModule module,
            ApiClient context,
            AppConfig config,
            EventBus bus
    )
    { return (PresenterFactory) Preconditions.checkNotNullFromProvides(module.provideConfigEventFactory(context, config, bus)); }
    /**
     * Asks each Provider once per call, in the order the module method takes them. If the module
     * returned null, checkNotNullFromProvides throws instead of passing null on.
     */
    @Override
    public PresenterFactory get() {
        return provideInstance(module, context.get(), config.get(), bus.get());
    }
}
