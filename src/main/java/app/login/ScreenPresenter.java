package app.login;

import com.galvadex.mpmdagger.presenters.Presenter;

/**
 * Presenter of the web page screen; it drives a ContentView.
 */
public interface ScreenPresenter extends Presenter {
}
