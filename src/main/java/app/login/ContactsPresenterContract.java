package app.login;

import com.galvadex.mpmdagger.presenters.Presenter;

/**
 * Presenter of the contacts screen; it drives a ContactsView.
 */
public interface ContactsPresenterContract extends Presenter {
}
