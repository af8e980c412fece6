/*
 * Turns a single AppConfig into a fresh CredentialsPresenter on each create call;
 * ServiceModule.provideConfigFactory builds it.
 */
package app.di.providers;

import app.login.CredentialsPresenter;

import com.galvadex.mpmdagger.app.config.AppConfig;

public class ConfigPresenterFactory implements app.presenter.PresenterFactory {

    private final AppConfig config;

    public ConfigPresenterFactory(AppConfig config)
    {
        this.config = config;
    }

    @Override
    public CredentialsPresenter create()
    {
        return new CredentialsPresenter(config);
    }
}
