/*
 * Fills the contacts screen from three stored values, read together each time a view is attached.
 * attachView zips the login data, the settings secret and the stored credential into one array on
 * the io scheduler. On the main thread it then passes the operator, the first contact, those two
 * strings, the city and AppConfig's device id to the view. detachView disposes any pending read
 * and puts the placeholder view back.
 */
package app.login;

import app.operator.ApiClient;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.ui.NullView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the operator and the first contact of the stored login data, with the login, household,
 * city and device id that the support e-mail carries.
 */
public class ContactsPresenterImpl implements ContactsPresenterContract {

    private final ApiClient apiClient;
    private final AppConfig config;
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private ContactsView view = NullView.get();

    public ContactsPresenterImpl(ApiClient apiClient, AppConfig config, EventBus eventBus) {
        this.apiClient = apiClient;
        this.config = config;
    }

    @Override
    public void start() {
    }

    @Override
    public void attachView(Object view) {
        this.view = (ContactsView) view;
        // zip emits only after all three sources have produced an item, and it pairs their first
        // items; if any source fails, nothing is displayed.
        subscriptions.add(
                Observable.zip(apiClient.loadLoginData(MobilePeopleMeter.getContext()),
                        apiClient.loadSettingsSecret(), apiClient.loadStoredCredential(),
                        (data, user, household) -> new Object[]{data, user, household})
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            Object[] result = (Object[]) o;
                            LoginDataModel data = (LoginDataModel) result[0];
                            // The contact is null when the list is null or empty, and otherwise
                            // the first entry; result[1] is passed as user and result[2] as
                            // household.
                            this.view.displayContacts(data.operator,
                                    data.contacts != null && data.contacts.size() > 0 ? data.contacts.get(0) : null,
                                    (String) result[1], (String) result[2], data.cityName, config.getDeviceId());
                        }, throwable -> {
                        }));
    }

    @Override
    public void detachView() {
        subscriptions.clear();
        view = NullView.get();
    }
}
