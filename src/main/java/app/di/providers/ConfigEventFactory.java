/*
 * Keeps an ApiClient, an AppConfig and an EventBus and builds a ContactsPresenterImpl from them,
 * returned as ContactsPresenterContract, whenever create is called.
 */
package app.di.providers;

import app.login.ContactsPresenterContract;
import app.operator.ApiClient;

import com.galvadex.mpmdagger.app.config.AppConfig;

import org.greenrobot.eventbus.EventBus;

public class ConfigEventFactory implements app.presenter.PresenterFactory {

    private final EventBus bus;

    private final ApiClient context;

    private final AppConfig config;

    public ConfigEventFactory(ApiClient operator, AppConfig config,
            EventBus eventBus)
    {
        this.context = operator;
        this.config = config;
        this.bus = eventBus;
    }

    /**
     * Every call yields a new presenter over the same three shared objects.
     */
    @Override
    public ContactsPresenterContract create()
    {
        return new app.login.ContactsPresenterImpl(context, config, bus);
    }

}
