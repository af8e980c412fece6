package app.login;

import app.network.ObservableProvider;
import app.operator.ApiClient;

import com.galvadex.mpmdagger.models.InetModel;
import com.galvadex.mpmpanel.app.bus.BusEvents;
import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import w3.m_2;
import w3.p_2;

/**
 * Drives the license screen after login. It listens on the event bus from construction, so
 * destroy() must run to unregister it.
 */
public class LoginPresenter implements LicensePresenter {

    // VARIABLES

    protected LicenseView view;

    /**
     * Тег для вывода в лог
     */
    private final String TAG = LoginPresenter.class.getSimpleName();

    // subscriptions and reactive communication
    private final x3.a_2 disposables = new x3.a_2();

    private LoginDataModel loginData = null;
    private String login = null;
    private String householdId = null;
    private OperatorLoginInfoModel operatorInfo = null;

    private final ApiClient apiClient;
    private m_2 inetStates;
    private final EventBus eventBus;


    // CONSTRUCTOR

    public LoginPresenter(ApiClient apiClient, ObservableProvider inetProvider, EventBus eventBus) {
        this.apiClient = apiClient;
        inetStates = inetProvider.observe();
        this.eventBus = eventBus;
        // The handler takes sticky events, so a LoginSuccessEvent posted before this presenter
        // existed still reaches it.
        eventBus.register(this);
    }

    // retries the failed stream as soon as internet is available again
    public static p_2 retryWhenInetRestored(LoginPresenter presenter, m_2 errors) {
        return presenter.inetStates.y(model -> hasInetForRetry((InetModel) model));
    }

    public static void ignoreSaveError(Throwable e) {
        // saving errors are ignored
    }

    /**
     * Joins the license URL, the operator info and the license body into one result. The handlers
     * get retry limits 3 and 4, with an empty operator model and -1 as their fallback values.
     */
    public static p_2 loadLicense(LoginPresenter presenter, ArrayList<String> list, InetModel model) {
        return m_2.k(m_2.L(presenter.loginData.licenseUrl),
                new OperatorRetryHandler(presenter, 3, list).apply(presenter.apiClient.getOperatorInfo(presenter.login).f()),
                new CountRetryHandler(presenter, 4, list).apply(presenter.apiClient.getLicense(presenter.loginData.licenseUrl).f().h(Object.class)),
                (url, info, result) -> combineLicenseResult((String) url, (OperatorLoginInfoModel) info, result));
    }

    // keys: "i" - operator info, "h" - license text, "j" - legal documents, "s" - status code
    public static HashMap combineLicenseResult(String url, OperatorLoginInfoModel model, Object result) {
        HashMap map = new HashMap<>();
        map.put("i", model);
        // Only a String body yields "h" or "j". An Integer such as the -1 fallback goes to "s",
        // and anything else leaves only "i".
        if (result instanceof String) {
            // A URL containing ".json" marks the body as JSON legal documents rather than plain
            // license text.
            if (!url.isEmpty() && url.contains(".json")) {
                try {
                    JSONObject object = new JSONObject((String) result);
                    if (object.length() > 0) {
                        map.put("j", object);
                        return map;
                    }
                    // A body that parses to an empty object, e.g. "{}", is reported as status -3.
                    map.put("s", -3);
                    return map;
                } catch (Exception e) {
                    // A body that is not valid JSON is reported as status -2.
                    map.put("s", -2);
                    return map;
                }
            }
            map.put("h", (String) result);
            return map;
        }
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

    /**
     * Expects "t", which mergeInetState always adds. A map with none of "h", "j" or "s" changes
     * only the no-internet view.
     */
    public static void onLicenseResult(LoginPresenter presenter, HashMap map) {
        OperatorLoginInfoModel model = (OperatorLoginInfoModel) map.get("i");
        InetModel inetModel = (InetModel) map.get("t");
        if (presenter.view != null) {
            if (inetModel.state) {
                presenter.view.hideNoInet();
                // Only the first model with a non-empty first name is kept; later results never
                // replace it.
                if (presenter.operatorInfo == null) {
                    String firstName = model.firstName;
                    if (firstName != null && firstName.length() > 0) {
                        presenter.operatorInfo = model;
                    }
                }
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
                // Status 0 is the seed value from onLoginSuccess and keeps loading shown. Any
                // other status, such as -1, -2 or -3, offers a retry.
                if (map.containsKey("s")) {
                    if (((Integer) map.get("s")).intValue() == 0) {
                        presenter.view.showLoading();
                        return;
                    }
                    presenter.view.showErrorRetry();
                    return;
                }
            } else {
                presenter.view.hideLoading();
                presenter.view.displayNoInet();
            }
        }
    }

    // copies the license result and adds the current internet state under "t"
    public static HashMap mergeInetState(InetModel model, HashMap map) {
        // Builds a new map so the stream's result map is left untouched.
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

    /**
     * Same test as hasInet: true only when the model's state is true.
     */
    public static boolean hasInetForRetry(InetModel model) {
        return model.state;
    }

    public void attachView(LicenseView view) {
        this.view = view;
        // Loading stays shown until onLicenseResult hides it or switches to another state.
        view.showLoading();
    }

    @Override
    public void destroy() {
        eventBus.unregister(this);
        view = null;
        disposables.d();
    }

    @Override
    public void acceptLicense() {
        // Saves login data, household credentials and operator info. operatorInfo is still null if
        // no model with a first name arrived. Errors go to ignoreSaveError, which drops them.
        apiClient.saveLoginData(loginData).b(apiClient.saveCredentials(householdId, login)).b(apiClient.saveOperatorInfo(operatorInfo))
                .j(R3.a_2.b()).f(v3.b_2.d())
                .h(() -> view.checkPostNotifications(), e -> ignoreSaveError((Throwable) e));
    }

    @Override
    public void close() {
        view.closeView();
    }

    @Override
    public void attach(Object view) {
        attachView((LicenseView) view);
    }

    @Override
    public void detach() {
        this.view = null;
    }

    @H4.d_2(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(BusEvents.LoginSuccessEvent event) {
        loginData = event.loginData;
        login = event.login;
        householdId = event.householdId;
        // Exception class names handed to both retry handlers.
        ArrayList<String> list = new ArrayList<>();
        list.add("SSLHandshakeException");
        list.add("UnknownHostException");
        list.add("NullPointerException");
        // Seed result: status 0 means still loading in onLicenseResult, and the empty model under
        // "i" keeps model.firstName from hitting a null.
        HashMap map = new HashMap<>();
        map.put("i", new OperatorLoginInfoModel());
        map.put("s", 0);
        disposables.d();
        // License loading starts only for internet states that hasInet accepts.
        m_2 licenseStream = inetStates.y(model -> hasInet((InetModel) model))
                .A(model -> loadLicense(this, list, (InetModel) model)).X(map).b0(R3.a_2.b()).N(v3.b_2.d())
                .S(errors -> retryWhenInetRestored(this, (m_2) errors));
        // Pairs each internet state with the latest license result through mergeInetState, so
        // onLicenseResult can check "t" first.
        disposables.c(m_2.l(inetStates, licenseStream, (model, result) -> mergeInetState((InetModel) model, (HashMap) result)).b0(R3.a_2.b())
                .N(v3.b_2.d())
                .Y(result -> onLicenseResult(this, (HashMap) result), e -> onLicenseError(this, (Throwable) e)));
    }
}
