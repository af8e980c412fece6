package app.service;

import android.content.Context;

import androidx.loader.content.Loader;

import app.presenter.PresenterFactory;
import app.settings.ServiceSettings;

import com.galvadex.mpmdagger.presenters.Presenter;

/**
 * Loader that creates its presenter once, from the PresenterFactory it is given, and delivers it
 * each time loading starts, so the presenter outlives configuration changes.
 */
public class ServiceClient<P extends Presenter> extends Loader<P> {

    private final ServiceSettings settings;

    private P presenter = null;

    public ServiceClient(Context context, ServiceSettings settings) {
        super(context);
        this.settings = settings;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onStartLoading() {
        if (presenter == null) {
            presenter = (P) ((PresenterFactory) settings).create();
        }
        deliverResult(presenter);
    }
}
