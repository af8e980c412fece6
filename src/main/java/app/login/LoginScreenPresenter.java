package app.login;

import app.operator.ApiClient;
import app.store.ObservableProvider;

import com.galvadex.misc.Utils;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.models.InetModel;
import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.app.bus.BusEvents;
import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorInfoModel;
import com.galvadex.mpmpanel.presenters.LoginContract;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Drives the login screen: the household id and login are checked by the panel's server, and a
 * good answer is handed to the license screen through a sticky LoginSuccessEvent.
 */
public class LoginScreenPresenter implements LoginContract.LoginPresenter {

    private LoginView view;

    private final CompositeDisposable viewSubscriptions = new CompositeDisposable();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private OperatorInfoModel operatorInfo = null;
    private LoginDataModel loginData = null;
    // Completes once the last logout has cleared the stored login; a new login waits for it.
    private Completable loggedOut = Completable.complete();

    private final ApiClient apiClient;
    private final Observable inetStates;
    private final EventBus eventBus;

    public LoginScreenPresenter(ApiClient apiClient, ObservableProvider inetProvider, Utils utils,
            AppConfig config, EventBus eventBus) {
        this.apiClient = apiClient;
        inetStates = inetProvider.observe();
        this.eventBus = eventBus;
    }

    // Nothing runs before a view is attached.
    @Override
    public void start() {
    }

    /**
     * Shows the operator's help texts and follows the internet state while the view is attached.
     */
    @Override
    public void attachView(Object view) {
        this.view = (LoginView) view;
        viewSubscriptions.clear();
        // Read at once from the app's assets, so the form is laid out before the internet state arrives.
        viewSubscriptions.add(apiClient.loadOperatorInfo(MobilePeopleMeter.getContext())
                .subscribe(info -> {
                    operatorInfo = (OperatorInfoModel) info;
                    this.view.showLayout(operatorInfo);
                }, e -> this.view.showLayout(null)));
        viewSubscriptions.add(inetStates.observeOn(AndroidSchedulers.mainThread())
                .subscribe(inet -> {
                    if (((InetModel) inet).state) {
                        // hideNoInet leaves the form hidden; hideLoading brings it back.
                        this.view.hideNoInet();
                        this.view.hideLoading();
                    } else
                        this.view.displayNoInet();
                }));
    }

    @Override
    public void detachView() {
        viewSubscriptions.clear();
        disposables.clear();
        view = null;
    }

    // The login screen holds no session: whatever was stored for an earlier login is removed.
    @Override
    public void logout() {
        loginData = null;
        loggedOut = apiClient.clearCredentials().andThen(apiClient.clearCredentialsAll()).onErrorComplete().cache();
        disposables.add(loggedOut.subscribe());
    }

    @Override
    public OperatorInfoModel getOperatorInfo() {
        return operatorInfo;
    }

    /**
     * A stored login goes the way of a new one: through the license screen.
     */
    @Override
    public void checkSession() {
        disposables.add(Observable.zip(apiClient.loadLoginData(MobilePeopleMeter.getContext()),
                apiClient.loadStoredCredential(), apiClient.loadSettingsSecret(),
                (data, householdId, login) -> new BusEvents.LoginSuccessEvent((LoginDataModel) data, (String) login, (String) householdId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (((BusEvents.LoginSuccessEvent) event).loginData.isLoggedIn)
                        onLoginSuccess((BusEvents.LoginSuccessEvent) event);
                }, e -> { }));
    }

    @Override
    public void login(String householdId, String login) {
        view.showLoading();
        disposables.add(loggedOut.andThen(apiClient.requestLogin(MobilePeopleMeter.getMPMDeviceId(), MobilePeopleMeter.getMPMDeviceGuid(), householdId, login))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The server answers wrong data with a model that is not logged in.
                    if (((LoginDataModel) result).isLoggedIn)
                        onLoginSuccess(new BusEvents.LoginSuccessEvent((LoginDataModel) result, login, householdId));
                    else
                        view.showInputDataErrorRetry();
                }, e -> view.showLoginProcessErrorRetry()));
    }

    private void onLoginSuccess(BusEvents.LoginSuccessEvent event) {
        loginData = event.loginData;
        eventBus.postSticky(event);
        view.showLicense();
    }

    // Opens the license of the last successful login again.
    @Override
    public void requestLicense() {
        if (loginData != null)
            view.showLicense();
    }

    /**
     * Empty values are wrong input; without internet nothing is sent.
     */
    @Override
    public void attemptLogin(String householdId, String login) {
        if (householdId.isEmpty() || login.isEmpty()) {
            view.showInputDataErrorRetry();
            return;
        }
        disposables.add(inetStates.take(1).observeOn(AndroidSchedulers.mainThread())
                .subscribe(inet -> {
                    if (((InetModel) inet).state)
                        login(householdId, login);
                    else
                        view.displayNoInet();
                }));
    }
}
