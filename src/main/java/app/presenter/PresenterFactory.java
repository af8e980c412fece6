package app.presenter;

import app.settings.ServiceSettings;

import com.galvadex.mpmdagger.presenters.Presenter;

/**
 * Creates a screen's presenter. It is the ServiceSettings a ServiceClient is built with.
 */
public interface PresenterFactory extends ServiceSettings {

    Presenter create();
}
