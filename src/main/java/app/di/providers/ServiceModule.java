/*
 * Collects the methods that turn injected collaborators into PresenterFactory objects. Every
 * method constructs a new factory on each call and hands it its arguments unchanged. The Factory
 * classes in this package call these methods from their get.
 */
package app.di.providers;

import app.device.DeviceCapabilities;
import app.operator.ApiClient;
import app.presenter.PresenterFactory;
import app.store.ObservableProvider;
import app.wiring.MpmSettings;

import com.galvadex.misc.Utils;
import com.galvadex.mpmdagger.app.config.AppConfig;

import org.greenrobot.eventbus.EventBus;

public class ServiceModule {

    /**
     * Wraps only the AppConfig; the resulting factory builds CredentialsPresenter instances.
     */
    public PresenterFactory provideConfigFactory(AppConfig config)
    {
        return new ConfigPresenterFactory(config);
    }

    /**
     * Builds ComponentPresenterFactory, whose presenters are PermissionButtonsPresenter;
     * TrackerFactoryProvider also calls this method.
     */
    public PresenterFactory provideComponentFactory(ApiClient operator, AppConfig config,
            DeviceCapabilities deviceCapabilities,
            MpmSettings sessionStore, EventBus bus)
    {
        return new ComponentPresenterFactory(operator, config, deviceCapabilities,
                sessionStore, bus);
    }

    /**
     * Builds ContextStatsFactory, whose presenters are HtmlContentPresenterImpl.
     */
    public PresenterFactory provideStatsFactory(
            ApiClient context,
            ObservableProvider statsStore,
            EventBus eventBus)
    {
        return new ContextStatsFactory(context, statsStore, eventBus);
    }

    public PresenterFactory provideConfigEventFactory(ApiClient operator, AppConfig config,
            EventBus eventBus)
    {
        return new ConfigEventFactory(operator, config, eventBus);
    }

    /**
     * Takes the same three types as provideStatsFactory but builds DataStatsFactory, whose
     * presenters are LoginPresenter.
     */
    public PresenterFactory provideDataStatsFactory(
            ApiClient context,
            ObservableProvider statsStore,
            EventBus eventBus)
    {
        return new DataStatsFactory(context, statsStore, eventBus);
    }

    public PresenterFactory provideLoginFactory(ApiClient context, ObservableProvider loginStore,
            Utils utils, AppConfig config, EventBus bus)
    {
        return new LoginPresenterFactory(context, loginStore, utils, config, bus);
    }

    /**
     * The parameter order matches SessionPresenterFactory's constructor exactly, with the bus
     * before prefs and session.
     */
    public PresenterFactory provideSessionFactory(ApiClient context, ObservableProvider store,
            AppConfig config, EventBus eventBus, DeviceCapabilities prefs, MpmSettings session)
    {
        return new SessionPresenterFactory(context, store, config, eventBus, prefs, session);
    }

    /**
     * Passes its five values to TrackerFactory in the order received.
     */
    public PresenterFactory provideTrackerFactory(ApiClient context,
            AppConfig config,
            DeviceCapabilities prefs, MpmSettings sessionStore, EventBus bus)
    {
        return new TrackerFactory(context, config, prefs, sessionStore, bus);
    }
}
