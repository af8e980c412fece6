/*
 * Keeps six collaborators: ApiClient, ObservableProvider, AppConfig, EventBus, DeviceCapabilities
 * and MpmSettings. On each create it builds a MainPresenterImpl from them, returned as
 * MonitorPresenter. ServiceModule.provideSessionFactory constructs it.
 */
package app.di.providers;

import app.device.DeviceCapabilities;
import app.login.MainPresenterImpl;
import app.login.MonitorPresenter;
import app.operator.ApiClient;
import app.store.ObservableProvider;
import app.wiring.MpmSettings;

import com.galvadex.mpmdagger.app.config.AppConfig;

import org.greenrobot.eventbus.EventBus;

public class SessionPresenterFactory implements app.presenter.PresenterFactory {

    private final EventBus bus;

    private final ApiClient context;

    private final AppConfig config;

    private final DeviceCapabilities prefs;

    private final ObservableProvider store;

    private final MpmSettings session;

    /**
     * The constructor order is the same order create forwards to MainPresenterImpl.
     */
    public SessionPresenterFactory(ApiClient context, ObservableProvider store, AppConfig config,
            EventBus eventBus, DeviceCapabilities prefs, MpmSettings session)
    {

        this.context = context;
        this.store = store;
        this.config = config;
        this.bus = eventBus;
        this.prefs = prefs;
        this.session = session;
    }

    /**
     * No caching: each call returns a new presenter, and those presenters all share the six stored
     * objects.
     */
    @Override
    public MonitorPresenter create()
    {
        return new MainPresenterImpl(context, store, config, bus, prefs, session);
    }
}
