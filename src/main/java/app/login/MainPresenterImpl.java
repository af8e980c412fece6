/*
 * Chooses between the login screen and the default screen, then keeps the drawer's participant row
 * filled with the operator's names and the household id. start runs on every attachView and first
 * reads the stored login data. When a login is stored and the licence is accepted, the stored
 * operator info is shown at once, then a fresh copy is fetched from the server, stored and shown
 * again. Web pages get query parameters from ApiClient appended before the view opens them.
 * Service and monitoring controls pass straight to MobilePeopleMeter, and install statistics go to
 * shared preferences.
 */
package app.login;

import app.device.DeviceCapabilities;
import app.operator.ApiClient;
import app.store.ObservableProvider;
import app.wiring.MpmSettings;

import errors.NoOperatorException;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;
import com.galvadex.mpmpanel.ui.NullView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;

import license.FlagStore;

import org.greenrobot.eventbus.EventBus;

import prefs.SharedPrefsProvider;

/**
 * Drives MainActivity: the login or the default screen from the stored login and the licence
 * acceptance, the participant row from the operator info, the web pages, the install statistics
 * and the measuring service. NullView stands in while no view is attached.
 */
public class MainPresenterImpl implements MonitorPresenter {

    private final ApiClient apiClient;
    private final AppConfig config;

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Callbacks that finish after detachView go to the placeholder set there, not to the old view.
     */
    private LauncherView view = NullView.get();
    /**
     * Set by every loadLogin emission; it is null until the first one, and isLoggedIn reports
     * false while it is null.
     */
    private LoginDataModel loginData = null;
    /**
     * The last operator info shown, from storage or from the server; null until one of them has
     * answered.
     */
    private OperatorLoginInfoModel operatorLoginInfo = null;

    public MainPresenterImpl(ApiClient apiClient, ObservableProvider inetProvider, AppConfig config,
                             EventBus eventBus, DeviceCapabilities deviceCapabilities, MpmSettings settings) {
        this.apiClient = apiClient;
        this.config = config;
    }

    /**
     * Opens the default screen when a login is stored and the licence is accepted, else the login
     * screen.
     */
    @Override
    public void start() {
        // Runs again on each attach, so returning to the screen checks the login again and may
        // open the login screen instead.
        disposables.add(loadLogin().subscribe(loggedIn -> {
            if (loggedIn) {
                view.launchDefaultScreen();
                // The stored copy fills the row without waiting for the network; the server's
                // answer from fetchOperatorLoginInfo replaces it when it arrives.
                disposables.add(apiClient.loadOperatorLoginInfo()
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(info -> showOperatorLoginInfo((OperatorLoginInfoModel) info), e -> { }));
                fetchOperatorLoginInfo();
            } else {
                view.launchLogin();
            }
        }));
    }

    @Override
    public void attachView(Object view) {
        this.view = (LauncherView) view;
        start();
    }

    @Override
    public void detachView() {
        view = NullView.get();
    }

    /**
     * Emits true when a login is stored and the licence is accepted.
     */
    private Observable<Boolean> loadLogin() {
        // Any failure to read the stored data counts as logged out, so the login screen opens
        // rather than an error.
        return apiClient.loadLoginData(MobilePeopleMeter.getContext())
                .map(data -> {
                    loginData = (LoginDataModel) data;
                    // A stored login without the licence flag gives false, and start then opens
                    // the login screen.
                    return loginData.isLoggedIn && FlagStore.isLicenseAccepted();
                })
                .onErrorReturnItem(false)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stores the operator info the server answers and shows it; a server that no longer knows the
     * household has the view offer the unregister.
     */
    private void fetchOperatorLoginInfo() {
        // flatMap stores the answer first and re-emits it, so the row only shows data that was
        // written; if storing fails, the error path runs and nothing is shown.
        disposables.add(apiClient.fetchOperatorLoginInfo(config.getDeviceId(), config.getToken())
                .flatMap(info -> apiClient.setOperatorLoginInfo((OperatorLoginInfoModel) info).andThen(Observable.just(info)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> showOperatorLoginInfo((OperatorLoginInfoModel) info), e -> {
                    // Any other error is dropped, and the row keeps what it already had.
                    if (e instanceof NoOperatorException) {
                        view.remoteUnregister();
                    }
                }));
    }

    private void showOperatorLoginInfo(OperatorLoginInfoModel info) {
        operatorLoginInfo = info;
        // The household id is read from the stored credentials, not from the server's answer. If
        // it cannot be read, the row is not updated, although operatorLoginInfo already holds the
        // new info.
        disposables.add(apiClient.loadStoredCredential()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(householdId -> view.updateOperatorLoginInfo(info.firstName, info.middleName, (String) householdId),
                        e -> { }));
    }

    @Override
    public OperatorLoginInfoModel getOperatorLoginInfo() {
        return operatorLoginInfo;
    }

    /**
     * After an unregister the stored login is gone and the login screen opens.
     */
    @Override
    public void refreshOperatorInfo() {
        disposables.add(loadLogin().subscribe(loggedIn -> {
            if (loggedIn) {
                // Unlike start, this neither relaunches the default screen nor reloads the stored
                // info; only the server is asked.
                fetchOperatorLoginInfo();
            } else {
                view.launchLogin();
            }
        }));
    }

    @Override
    public void openWebPage(int titleResId, String url) {
        // This overload passes an empty map rather than null, so showWebPage never gets null
        // replacements from it.
        openWebPage(titleResId, url, new HashMap<>());
    }

    @Override
    public void openWebPage(int titleResId, String url, HashMap<String, String> replaces) {
        // The string from buildQueryParams is appended to url as it is, with no separator added
        // here; if building it fails, no page opens.
        disposables.add(apiClient.buildQueryParams()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(params -> view.showWebPage(titleResId, url + params, replaces), e -> { }));
    }

    @Override
    public void saveStatistics(long installBeginTimestampServerSeconds, String installReferrer, String installVersion,
                               boolean googlePlayInstantParam, long referrerClickTimestampSeconds,
                               long installBeginTimestampSeconds) {
        // commit writes before it returns, unlike apply. The server timestamp comes first in the
        // signature but is written last.
        SharedPrefsProvider.get(MobilePeopleMeter.getContext()).edit()
                .putString("PREF_KEY_INSTALL_REFERRER", installReferrer)
                .putString("PREF_KEY_INSTALL_VERSION", installVersion)
                .putBoolean("PREF_KEY_GOOGLE_PLAY_INSTANT", googlePlayInstantParam)
                .putLong("PREF_KEY_REFERRER_CLICK_TIMESTAMP", referrerClickTimestampSeconds)
                .putLong("PREF_KEY_INSTALL_BEGIN_TIMESTAMP", installBeginTimestampSeconds)
                .putLong("PREF_KEY_INSTALL_BEGIN_SERVER_TIMESTAMP", installBeginTimestampServerSeconds)
                .commit();
    }

    /**
     * The VPN was granted: the service, stopped before asking, runs again.
     */
    @Override
    public void refreshView() {
        MobilePeopleMeter.startService();
        // The buttons are redrawn after the service start so they match the new grant.
        view.refreshPermissionButtons();
    }

    @Override
    public void reconnect() {
        // Stop followed by start restarts the measuring service; in the reverse order it would end
        // stopped.
        MobilePeopleMeter.stopService();
        MobilePeopleMeter.startService();
    }

    /**
     * The permission screen asks the SDK's permissions again.
     */
    @Override
    public void requestPermissions() {
        view.launchPermissionScreen();
    }

    /**
     * Access is granted to a logged-in household only.
     */
    @Override
    public void requestAccessGrant() {
        view.launchLogin();
    }

    @Override
    public boolean isServiceRunning() {
        return MobilePeopleMeter.isServiceRunning();
    }

    @Override
    public boolean isUploadInProgress() {
        return MobilePeopleMeter.isUploadInProgress();
    }

    @Override
    public boolean isRecordingEnabled() {
        return MobilePeopleMeter.isRecordingEnabled();
    }

    @Override
    public boolean isLoggedIn() {
        // Reflects the last loaded login flag only, without the licence check, so it can be true
        // while start chose the login screen.
        return loginData != null && loginData.isLoggedIn;
    }

    @Override
    public void startService() {
        MobilePeopleMeter.startService();
    }

    @Override
    public void stopService() {
        MobilePeopleMeter.stopService();
    }

    @Override
    public void startMonitoring() {
        // Clears the pause flag and starts the service, while stopMonitoring only sets the flag
        // and does not stop the service.
        MobilePeopleMeter.setPaused(false);
        MobilePeopleMeter.startService();
    }

    @Override
    public void stopMonitoring() {
        MobilePeopleMeter.setPaused(true);
    }

    @Override
    public void uploadFiles() {
        MobilePeopleMeter.uploadFiles();
    }

    @Override
    public void resetRecording() {
        // Only turns recording off; nothing is deleted here.
        MobilePeopleMeter.setRecordingEnabled(false);
    }

    @Override
    public void updateSettings() {
        MobilePeopleMeter.updateSettings();
    }

    /**
     * Drops the stored operator info.
     */
    @Override
    public void clearCache() {
        // The outcome, success or failure, is not reported to anyone.
        disposables.add(apiClient.resetStorage().subscribe(() -> { }, e -> { }));
    }
}
