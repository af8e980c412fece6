/*
 * Returns a new StatusPresenter from each create call, built from the ApiClient,
 * DeviceCapabilities, MpmSettings and EventBus given to the constructor.
 */
package app.di.providers;

import app.device.DeviceCapabilities;
import app.login.ProfilePresenter;
import app.login.StatusPresenter;
import app.operator.ApiClient;
import app.wiring.MpmSettings;

import com.galvadex.mpmdagger.app.config.AppConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * Each create builds a new StatusPresenter, returned as ProfilePresenter, the profile screen's
 * presenter.
 */
public class TrackerFactory implements app.presenter.PresenterFactory {

    private final EventBus bus;

    private final ApiClient context;

    private final DeviceCapabilities prefs;

    private final MpmSettings session;

    public TrackerFactory(ApiClient context, AppConfig config, DeviceCapabilities prefs,
            MpmSettings session, EventBus bus)
    {
        this.context = context;
        this.prefs = prefs;
        this.session = session;
        this.bus = bus;
    }

    @Override
    public ProfilePresenter create()
    {
        // Nothing is cached, so two calls give two distinct presenters that share the same
        // collaborators.
        return new StatusPresenter(context, prefs, session, bus);
    }
}
