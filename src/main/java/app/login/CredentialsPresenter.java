package app.login;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.Presenter;

/**
 * Shows the device id and the stored login on the About screen.
 */
public class CredentialsPresenter implements Presenter {

    private final AppConfig config;

    public CredentialsPresenter(AppConfig config) {
        this.config = config;
    }

    @Override
    public void start() {
    }

    @Override
    public void attachView(Object view) {
        ((CredentialsView) view).displayCredentials(config.getDeviceId(), config.getLogin());
    }

    @Override
    public void detachView() {
    }
}
