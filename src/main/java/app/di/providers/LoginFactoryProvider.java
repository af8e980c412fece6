/*
 * Exposes ServiceModule.provideLoginFactory as a Dagger Factory. create stores the module with
 * five Providers: ApiClient, ObservableProvider, Utils, AppConfig and EventBus. Each get resolves
 * all five and hands the plain values to provideInstance. provideInstance asks the module for a
 * new LoginPresenterFactory and rejects a null result. The factory built this way creates
 * LoginScreenPresenter instances.
 */
package app.di.providers;

import app.operator.ApiClient;
import app.presenter.PresenterFactory;
import app.store.ObservableProvider;

import com.galvadex.misc.Utils;
import com.galvadex.mpmdagger.app.config.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import org.greenrobot.eventbus.EventBus;

public final class LoginFactoryProvider implements Factory<PresenterFactory>
{
    private final ServiceModule module;
    private final Provider<ApiClient> context;
    private final Provider<ObservableProvider> store;
    private final Provider<Utils> utils;
    private final Provider<AppConfig> config;
    private final Provider<EventBus> bus;

    /**
     * Private, so instances come only through the static create method.
     */
    private LoginFactoryProvider(
            ServiceModule module,
            Provider<ApiClient> context,
            Provider<ObservableProvider> store,
            Provider<Utils> utils,
            Provider<AppConfig> config,
            Provider<EventBus> bus
    )
    {
        this.module = module;
        this.context = context;
        this.store = store;
        this.utils = utils;
        this.config = config;
        this.bus = bus;
    }

    /**
     * Stores the Providers without calling them; resolution happens per get.
     */
    public static LoginFactoryProvider create(
            ServiceModule module,
            Provider<ApiClient> context,
            Provider<ObservableProvider> store,
            Provider<Utils> utils,
            Provider<AppConfig> config,
            Provider<EventBus> bus
    )
    { return new LoginFactoryProvider(module, context, store, utils, config, bus); }
    /**
     * Static so that callers holding plain values can skip the Provider wrappers. The store value
     * arrives as loginStore, and the result passes through Preconditions.checkNotNullFromProvides.
     */
    public static PresenterFactory provideInstance(
            ServiceModule module,
            ApiClient context,
            ObservableProvider loginStore,
            Utils utils,
            AppConfig config,
            EventBus bus
    )
    { return (PresenterFactory) Preconditions.checkNotNullFromProvides(module.provideLoginFactory(context, loginStore, utils, config, bus)); }
    /**
     * Values are pulled in module order: ApiClient, store, Utils, AppConfig, EventBus. The five
     * types all differ, so swapping two arguments would not compile. A null module result makes
     * checkNotNullFromProvides throw.
     */
    @Override
    public PresenterFactory get() {
        return provideInstance(module, context.get(), store.get(), utils.get(), config.get(), bus.get());
    }
}
