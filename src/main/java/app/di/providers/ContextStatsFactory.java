/*
 * Keeps an ApiClient, an ObservableProvider and an EventBus, and on each create builds an
 * HtmlContentPresenterImpl from them, returned as ScreenPresenter.
 * ServiceModule.provideStatsFactory constructs it.
 */
package app.di.providers;

import app.login.ScreenPresenter;
import app.operator.ApiClient;
import app.store.ObservableProvider;

import org.greenrobot.eventbus.EventBus;

public class ContextStatsFactory implements app.presenter.PresenterFactory {

    private final EventBus bus;

    private final ObservableProvider statsStore;

    private final ApiClient context;

    public ContextStatsFactory(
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
    public ScreenPresenter create()
    {
        return new app.login.HtmlContentPresenterImpl(context, statsStore, bus);
    }

}
