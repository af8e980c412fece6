/*
 * Keeps an ApiClient, an ObservableProvider and an EventBus, and on each create builds a
 * LoginPresenter from them, returned as RefreshPresenter. ServiceModule.provideDataStatsFactory
 * constructs it.
 */
package app.di.providers;

import app.login.LoginPresenter;
import app.login.RefreshPresenter;
import app.operator.ApiClient;
import app.store.ObservableProvider;

import org.greenrobot.eventbus.EventBus;

public class DataStatsFactory implements app.presenter.PresenterFactory {

    private final EventBus bus;

    private final ObservableProvider statsStore;

    private final ApiClient context;

    public DataStatsFactory(
            ApiClient context,
            ObservableProvider statsStore,
            EventBus bus)
    {
        this.context = context;
        this.statsStore = statsStore;
        this.bus = bus;
    }

    /**
     * Every call yields a separate presenter over the same three objects.
     */
    @Override
    public RefreshPresenter create()
    {
        return new LoginPresenter(context, statsStore, bus);
    }

}
