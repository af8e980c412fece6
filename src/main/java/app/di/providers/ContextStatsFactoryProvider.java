/*
 * Exposes ServiceModule.provideStatsFactory as a Dagger Factory. create stores the module with
 * Providers for the ApiClient, ObservableProvider and EventBus. Each get draws one value from each
 * Provider and passes them to provideInstance, whose result is a new ContextStatsFactory typed as
 * PresenterFactory.
 */
package app.di.providers;

import app.operator.ApiClient;
import app.presenter.PresenterFactory;
import app.store.ObservableProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import org.greenrobot.eventbus.EventBus;

public final class ContextStatsFactoryProvider implements Factory<PresenterFactory>
{
    private final ServiceModule module;
    private final Provider<ApiClient> context;
    private final Provider<ObservableProvider> store;
    private final Provider<EventBus> bus;

    /**
     * Private, so the static create is the only way to build one.
     */
    private ContextStatsFactoryProvider(
            ServiceModule module,
            Provider<ApiClient> context,
            Provider<ObservableProvider> store,
            Provider<EventBus> bus
    )
    {
        this.module = module;
        this.context = context;
        this.store = store;
        this.bus = bus;
    }

    /**
     * Captures the Providers only; nothing is resolved until get.
     */
    public static ContextStatsFactoryProvider create(ServiceModule module,
            Provider<ApiClient> context,
            Provider<ObservableProvider> store,
            Provider<EventBus> bus)
    {
        return new ContextStatsFactoryProvider(module, context, store, bus);
    }
    /**
     * Static so that callers holding plain values can skip the Provider wrappers. The module's
     * result passes through Preconditions.checkNotNullFromProvides.
     */
    public static PresenterFactory provideInstance(
            ServiceModule module,
            ApiClient context,
            ObservableProvider statsStore,
            EventBus bus
    )
    { return (PresenterFactory) Preconditions.checkNotNullFromProvides(module.provideStatsFactory(context, statsStore, bus)); }
    /**
     * The store Provider feeds the statsStore parameter. Each call asks every Provider again, and
     * the module builds a fresh factory per get.
     */
    @Override
    public PresenterFactory get() {
        return provideInstance(module, context.get(), store.get(), bus.get());
    }
}
