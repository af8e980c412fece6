/*
 * Holds one ApiClient, AppConfig, DeviceCapabilities, MpmSettings and EventBus, all received at
 * construction, and builds a PermissionButtonsPresenter from them each time create is called.
 * ServiceModule.provideComponentFactory constructs it, and TrackerFactoryProvider reaches it
 * through that method.
 */
package app.di.providers;

import app.device.DeviceCapabilities;
import app.login.DashboardPresenter;
import app.operator.ApiClient;
import app.wiring.MpmSettings;

import com.galvadex.mpmdagger.app.config.AppConfig;

import org.greenrobot.eventbus.EventBus;

public class ComponentPresenterFactory implements app.presenter.PresenterFactory {

    private final AppConfig config;

    private final ApiClient context;

    private final MpmSettings sessionStore;

    private final DeviceCapabilities prefs;

    private final EventBus bus;

    public ComponentPresenterFactory(ApiClient operator, AppConfig config, DeviceCapabilities deviceCapabilities,
            MpmSettings store, EventBus bus)
    {

        this.context = operator;
        this.config = config;
        this.prefs = deviceCapabilities;
        this.sessionStore = store;
        this.bus = bus;
    }

    /**
     * Each call returns a separate presenter, but all of them share the same five injected
     * objects, passed as ApiClient, config, capabilities, settings and bus.
     */
    @Override
    public DashboardPresenter create()
    {
        return new app.login.PermissionButtonsPresenter(context, config, prefs, sessionStore, bus);
    }
}
