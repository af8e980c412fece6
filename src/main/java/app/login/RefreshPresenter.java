package app.login;

import com.galvadex.mpmdagger.presenters.Presenter;

/**
 * Presenter of the license screen: requestRefresh accepts the license, cancelRefresh closes it.
 */
public interface RefreshPresenter extends Presenter {

    void requestRefresh();
    void cancelRefresh();

    void destroy();
}
