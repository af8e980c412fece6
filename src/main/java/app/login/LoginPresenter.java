/*
 * Drives a legal-documents screen after login. A sticky login event supplies the login data, and
 * from then on every connected internet state starts a fetch of the operator info and the license,
 * each wrapped in its own retry handler. Results are flattened into a HashMap with one-letter
 * keys, merged with the latest internet state and dispatched on the main thread to the attached
 * view. The view then shows license text, JSON documents, loading, a retry prompt or a
 * no-connection message. requestRefresh later saves the collected login data, credentials and
 * operator info.
 */
package app.login;

import app.store.ObservableProvider;
import app.operator.ApiClient;

import com.galvadex.mpmdagger.models.InetModel;
import com.galvadex.mpmpanel.app.bus.BusEvents;
import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class LoginPresenter implements RefreshPresenter {

    // VARIABLES

    protected LegalDocumentsView view;

    /**
     * Тег для вывода в лог
     */
    private final String TAG = LoginPresenter.class.getSimpleName();

    // subscriptions and reactive communication
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set by onLoginSuccess, and loadLicense reads licenseUrl from it, so the license stream must
     * not run before that event arrives.
     */
    private LoginDataModel loginData = null;
    private String login = null;
    private String householdId = null;
    /**
     * Stays null until a result carries operator info with a non-empty first name, and only the
     * first such value is kept.
     */
    private OperatorLoginInfoModel operatorInfo = null;

    private final ApiClient apiClient;
    /**
     * InetModel states from the provider, used both to trigger loading and to resume after errors.
     */
    private Observable inetStates;
    private final EventBus eventBus;


    // CONSTRUCTOR

    public LoginPresenter(ApiClient apiClient, ObservableProvider inetProvider, EventBus eventBus) {
        this.apiClient = apiClient;
        inetStates = inetProvider.observe();
        this.eventBus = eventBus;
        // Registering here means an already posted sticky LoginSuccessEvent is delivered to
        // onLoginSuccess once registration happens.
        eventBus.register(this);
    }

    // retries the failed stream as soon as internet is available again
    public static ObservableSource retryWhenInetRestored(LoginPresenter presenter, Observable errors) {
        // Disconnected states are filtered out, so resubscription waits until inetStates emits a
        // connected state.
        return presenter.inetStates.filter(model -> hasInetForRetry((InetModel) model));
    }

    public static void ignoreSaveError(Throwable e) {
        // saving errors are ignored
    }

    /**
     * Emits once all three sources have a value: the license URL, the operator info with
     * retryMaxAttempts 3, and the license with retryMaxAttempts 4, both handlers sharing one
     * exception name list. The license is cast to Object because it can be a String or the Integer
     * -1 default.
     */
    public static ObservableSource loadLicense(LoginPresenter presenter, ArrayList<String> list, InetModel model) {
        return Observable.combineLatest(Observable.just(presenter.loginData.licenseUrl),
                new OperatorRetryHandler(presenter, 3, list).apply(presenter.apiClient.getOperatorInfo(presenter.login)),
                new CountRetryHandler(presenter, 4, list).apply(presenter.apiClient.getLicense(presenter.loginData.licenseUrl).cast(Object.class)),
                (url, info, result) -> combineLicenseResult((String) url, (OperatorLoginInfoModel) info, result));
    }

    // keys: "i" - operator info, "h" - license text, "j" - legal documents, "s" - status code
    public static HashMap combineLicenseResult(String url, OperatorLoginInfoModel model, Object result) {
        HashMap map = new HashMap<>();
        map.put("i", model);
        // A String is parsed as JSON only when the URL is non-empty and contains ".json";
        // otherwise it is stored as license text under "h".
        if (result instanceof String) {
            if (!url.isEmpty() && url.contains(".json")) {
                try {
                    JSONObject object = new JSONObject((String) result);
                    if (object.length() > 0) {
                        map.put("j", object);
                        return map;
                    }
                    // For example, a ".json" URL returning "{}" gives status -3, while a body that
                    // fails to parse as a JSON object gives -2.
                    map.put("s", -3);
                    return map;
                } catch (Exception e) {
                    map.put("s", -2);
                    return map;
                }
            }
            map.put("h", (String) result);
            return map;
        }
        // The -1 default from CountRetryHandler lands here, and any other type leaves only "i" in
        // the map.
        if (result instanceof Integer) {
            map.put("s", result);
        }
        return map;
    }

    public static boolean hasInet(InetModel model) {
        return model.state;
    }

    public static void onLicenseError(LoginPresenter presenter, Throwable e) {
        presenter.view.showErrorRetry();
    }

    public static void onLicenseResult(LoginPresenter presenter, HashMap map) {
        OperatorLoginInfoModel model = (OperatorLoginInfoModel) map.get("i");
        // mergeInetState always adds "t", so this key is present for maps coming through the main
        // stream.
        InetModel inetModel = (InetModel) map.get("t");
        if (presenter.view != null) {
            if (inetModel.state) {
                presenter.view.hideNoInet();
                // Captured once, and a model whose first name is null or empty is not kept, so a
                // later result can still fill it.
                if (presenter.operatorInfo == null) {
                    String firstName = model.firstName;
                    if (firstName != null && firstName.length() > 0) {
                        presenter.operatorInfo = model;
                    }
                }
                // Checked in order "h", "j", "s", though combineLicenseResult sets at most one of
                // them.
                if (map.containsKey("h")) {
                    presenter.view.hideLoading();
                    String license = (String) map.get("h");
                    presenter.view.displayLicense(license);
                    return;
                }
                if (map.containsKey("j")) {
                    presenter.view.hideLoading();
                    JSONObject object = (JSONObject) map.get("j");
                    presenter.view.displayMultipleLegalDocuments(object);
                    return;
                }
                if (map.containsKey("s")) {
                    // Status 0 is the start item placed by onLoginSuccess, so loading stays
                    // visible; any other code, such as -1, -2 or -3, shows the retry prompt.
                    if (((Integer) map.get("s")).intValue() == 0) {
                        presenter.view.showLoading();
                        return;
                    }
                    presenter.view.showErrorRetry();
                    return;
                }
            } else {
                // Without a connection the no-internet message replaces loading, whatever else the
                // map holds.
                presenter.view.hideLoading();
                presenter.view.displayNoInet();
            }
        }
    }

    // copies the license result and adds the current internet state under "t"
    public static HashMap mergeInetState(InetModel model, HashMap map) {
        // A new map is built so the license map, which combineLatest pairs again with every later
        // internet state, is never modified.
        HashMap result = new HashMap<>();
        result.put("i", map.get("i"));
        if (map.containsKey("h")) {
            result.put("h", map.get("h"));
        }
        if (map.containsKey("j")) {
            result.put("j", map.get("j"));
        }
        if (map.containsKey("s")) {
            result.put("s", map.get("s"));
        }
        result.put("t", model);
        return result;
    }

    public static boolean hasInetForRetry(InetModel model) {
        return model.state;
    }

    // The license stream starts from the sticky LoginSuccessEvent, so there is nothing to start here.
    @Override
    public void start() {
    }

    public void attachView(LegalDocumentsView view) {
        this.view = view;
        // Loading is shown at once, until a result from the license stream arrives.
        view.showLoading();
    }

    @Override
    public void destroy() {
        // Unregistering first stops new login events from starting streams, and clear disposes the
        // running license subscription and any pending save.
        eventBus.unregister(this);
        view = null;
        disposables.clear();
    }

    @Override
    public void requestRefresh() {
        // The saves run in order: login data, then credentials, then operator info, each starting
        // after the previous completes. operatorInfo may still be null here. On success the
        // attached view checks post notifications, and errors are ignored.
        disposables.add(apiClient.saveLoginData(loginData).andThen(apiClient.saveCredentials(householdId, login)).andThen(apiClient.saveOperatorInfo(operatorInfo))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> { if (view != null) view.checkPostNotifications(); }, e -> ignoreSaveError((Throwable) e)));
    }

    @Override
    public void cancelRefresh() {
        // Expects a view to be attached.
        view.closeView();
    }

    @Override
    public void attachView(Object view) {
        // Throws ClassCastException for any other view type.
        attachView((LegalDocumentsView) view);
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(BusEvents.LoginSuccessEvent event) {
        loginData = event.loginData;
        login = event.login;
        householdId = event.householdId;
        // Exception names handed to both retry handlers.
        ArrayList<String> list = new ArrayList<>();
        list.add("SSLHandshakeException");
        list.add("UnknownHostException");
        list.add("NullPointerException");
        HashMap map = new HashMap<>();
        map.put("i", new OperatorLoginInfoModel());
        map.put("s", 0);
        // Clearing first disposes the pipeline from any earlier login event, so only one license
        // stream runs at a time.
        disposables.clear();
        // The status-0 placeholder is emitted before any fetch so the view shows loading. On
        // error, retryWhen resubscribes the whole chain once a connected state arrives.
        Observable licenseStream = inetStates.filter(model -> hasInet((InetModel) model))
                .flatMap(model -> loadLicense(this, list, (InetModel) model)).startWithItem(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(errors -> retryWhenInetRestored(this, (Observable) errors));
        // combineLatest re-emits the latest license map with each new internet state, so losing
        // the connection shows the no-internet message without a new fetch. Errors that escape the
        // retry reach onLicenseError.
        disposables.add(Observable.combineLatest(inetStates, licenseStream, (model, result) -> mergeInetState((InetModel) model, (HashMap) result)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onLicenseResult(this, (HashMap) result), e -> onLicenseError(this, (Throwable) e)));
    }
}
