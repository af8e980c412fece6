/*
 * Builds login presenters for the presenter layer. ServiceModule.provideLoginFactory creates one
 * instance, which keeps five collaborators and passes them unchanged to each LoginScreenPresenter
 * it builds.
 */
package app.di.providers;

import app.operator.ApiClient;
import app.store.ObservableProvider;

import com.galvadex.misc.Utils;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmpanel.presenters.LoginContract;

import org.greenrobot.eventbus.EventBus;

/**
 * Each create builds a new LoginScreenPresenter, returned as LoginContract.LoginPresenter, over
 * the same five injected objects.
 */
public class LoginPresenterFactory implements app.presenter.PresenterFactory {

    private final EventBus bus;

    private final ObservableProvider loginStore;

    private final ApiClient context;

    private final Utils utils;

    private final AppConfig config;

    /**
     * The constructor takes utils and config before the bus, and create forwards them in that same
     * order.
     */
    public LoginPresenterFactory(ApiClient context, ObservableProvider loginStore, Utils utils,
            AppConfig config, EventBus eventBus)
    {
        this.context = context;
        this.utils = utils;
        this.config = config;
        this.loginStore = loginStore;
        this.bus = eventBus;
    }

    /**
     * No caching: every call returns a new presenter, and those presenters all share the stored
     * store, bus and client.
     */
    @Override
    public LoginContract.LoginPresenter create()
    {
        return new app.login.LoginScreenPresenter(
                context,
                loginStore,
                utils,
                config,
                bus
        );
    }
}
