/*
 * Fills the profile screen and answers its actions. displayStatus combines two loads, run on an io
 * thread and delivered on the main thread, with direct reads of MpmSettings and the static
 * MobilePeopleMeter state. Toggle actions change a library flag and show the state read back from
 * the library. Upload, settings and report actions start work on an io thread, and their outcome
 * returns through EventBus handlers on the main thread. attachView must come before any handler
 * can fire, and detachView undoes it in roughly reverse order.
 */
package app.login;

import app.device.DeviceCapabilities;
import app.operator.ApiClient;
import app.wiring.MpmSettings;

import android.webkit.URLUtil;

import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.app.bus.BusEvents;
import com.galvadex.mpmpanel.ui.NullView;

import java.util.HashMap;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Drives the profile screen from the stored login, the service's preferences and the service's
 * events. NullView stands in while no screen is attached.
 */
public class StatusPresenter implements ProfilePresenter {

    /**
     * How ApiClient.fetchAapAccess computes and keeps the access summary.
     */
    public enum AppKillerPromptType {
        /**
         * Only AAP_ACCESS_TYPE is passed anywhere in this class.
         */
        AAP_SETTINGS_TYPE,
        AAP_ACCESS_TYPE,
        AAP_NONE_WITH_SERVICE_TYPE,
        AAP_NONE_WITHOUT_SERVICE_TYPE
    }

    /**
     * Reassigned by attachView and detachView; every handler reads it at call time, so output goes
     * to whichever screen is attached then.
     */
    private ProfileView view = NullView.get();

    /**
     * Holds every subscription this class starts. detachView uses clear rather than dispose, so
     * the same container keeps working after a later attach.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final ApiClient apiClient;
    private final DeviceCapabilities deviceCapabilities;
    private final MpmSettings settings;
    private final EventBus eventBus;

    public StatusPresenter(ApiClient apiClient, DeviceCapabilities deviceCapabilities, MpmSettings settings,
            EventBus eventBus) {
        this.apiClient = apiClient;
        this.deviceCapabilities = deviceCapabilities;
        this.settings = settings;
        this.eventBus = eventBus;
    }

    // Nothing runs before a screen is attached.
    @Override
    public void start() {
    }

    /**
     * The view is set before registering, so any event delivered next reaches the new screen. A
     * non-ProfileView argument fails the cast, and EventBus rejects a second register without an
     * unregister between them, so attach and detach must alternate.
     */
    @Override
    public void attachView(Object view) {
        this.view = (ProfileView) view;
        eventBus.register(this);
        displayStatus();
    }

    /**
     * Unregistering first stops new events. Clearing then disposes pending loads so their
     * callbacks never run, and only after that is the placeholder restored.
     */
    @Override
    public void detachView() {
        eventBus.unregister(this);
        disposables.clear();
        view = NullView.get();
    }

    /**
     * Runs on attach, on refreshStatus and on each SettingsUpdateEvent, and adds two subscriptions
     * per run. The zipped one emits only after both credential sources have emitted. Both error
     * handlers are empty, so a failed load leaves its fields unchanged.
     */
    private void displayStatus() {
        // The panelist id is the device's id at the panel; household id and login are the stored login.
        disposables.add(Observable.zip(apiClient.loadStoredCredential(), apiClient.loadSettingsSecret(),
                (householdId, login) -> new String[]{(String) householdId, (String) login})
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(credentials -> view.displayCredentials(MobilePeopleMeter.getMPMDeviceId(),
                        ((String[]) credentials)[0], ((String[]) credentials)[1]), e -> { }));
        // The access summary lands after the synchronous fields below are set, so table visibility
        // is checked again once it arrives.
        disposables.add(apiClient.fetchAapAccess(AppKillerPromptType.AAP_ACCESS_TYPE)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(access -> {
                    view.displayProfileData((HashMap<String, Object>) access);
                    view.checkLastMessageTableVisibility();
                }, e -> { }));

        // These reads run on the calling thread, before either load above can deliver.
        view.displayLastMessageTimestamp(settings.getLastMessageDate());
        view.displayLastServerConnectionTimestamp(settings.getLastServerConnectionDate());
        view.displayFilesToUpload(MobilePeopleMeter.getFilesToUpload());
        // The silent hide is used because no upload message exists here; the event handlers pass
        // one.
        if (MobilePeopleMeter.isUploadInProgress())
            view.showFileUploadInProgress();
        else
            view.hideFileUploadInProgressSilently();

        view.showPauseButton();
        view.setPauseButtonState(MobilePeopleMeter.isPaused());
        view.showRawRecordButton();
        view.setRawRecordButtonState(MobilePeopleMeter.isRecordingEnabled());

        String uploadUrl = settings.getUploadUrl();
        if (uploadUrl == null || uploadUrl.isEmpty()) {
            view.setMessageConnectionErrorNoUrlSet();
            view.showConnectionError();
        } else if (!URLUtil.isNetworkUrl(uploadUrl)) {
            view.setMessageConnectionErrorInvalidUrl();
            view.showConnectionError();
        } else {
            view.hideConnectionError();
        }

        // Our VPN is prepared but no VPN runs.
        if (deviceCapabilities.hasVpnService() && deviceCapabilities.isVpnPrepared() && !deviceCapabilities.isVpnRunning())
            view.showVPNOverridenButton();
        else
            view.hideVPNOverridenButton();

        if (settings.isLocationColdStart())
            view.showLocationTrackerColdStart();
        else
            view.hideLocationTrackerColdStart();

        // Any non-null name shows the found message with that name.
        String killerApp = settings.getKillerApp();
        if (killerApp != null) {
            view.setMessageAppKillerFound(killerApp);
            view.showAppKillerFound();
        } else {
            view.hideAppKillerFound();
        }
        // The wrong-time notice is always hidden on refresh. The closing visibility check runs
        // after all the messages above are set.
        view.hideWrongTime();
        view.checkLastMessageTableVisibility();
    }

    // Update: uploads the waiting files now.
    @Override
    public void uploadFilesNow() {
        // Progress shows at once, before the io work starts; onFilesUploaded or onFilesUploadError
        // later hides it with the event's message.
        view.showFileUploadInProgress();
        disposables.add(Completable.fromAction(MobilePeopleMeter::uploadFiles).subscribeOn(Schedulers.io()).subscribe());
    }

    // Long press on update: asks the service for its settings again.
    @Override
    public void requestSettingsUpdate() {
        // Nothing on screen changes here; a SettingsUpdateEvent, if one is posted, reruns
        // displayStatus.
        disposables.add(Completable.fromAction(MobilePeopleMeter::updateSettings).subscribeOn(Schedulers.io()).subscribe());
    }

    // Pause toggle checked: the measuring pauses.
    @Override
    public void pauseMeasuring() {
        // The button state is read back from the library rather than assumed. The other three
        // toggles do the same.
        MobilePeopleMeter.setPaused(true);
        view.setPauseButtonState(MobilePeopleMeter.isPaused());
    }

    @Override
    public void resumeMeasuring() {
        MobilePeopleMeter.setPaused(false);
        view.setPauseButtonState(MobilePeopleMeter.isPaused());
    }

    // Raw-record toggle checked: recording is switched on.
    @Override
    public void enableRawRecord() {
        MobilePeopleMeter.setRecordingEnabled(true);
        view.setRawRecordButtonState(MobilePeopleMeter.isRecordingEnabled());
    }

    @Override
    public void disableRawRecord() {
        MobilePeopleMeter.setRecordingEnabled(false);
        view.setRawRecordButtonState(MobilePeopleMeter.isRecordingEnabled());
    }

    // The Yandex plugin button is never shown through ProfileView, so its hide request has nothing to change.
    @Override
    public void hideYandexPlugin() {
    }

    // The app report: the screenshot goes to the service, which reports the progress as events.
    @Override
    public void sendAppReport(byte[] screenshot) {
        // Progress shows before the io call starts; the report events below hide it again.
        view.showAppReportProgress();
        disposables.add(Completable.fromAction(() -> MobilePeopleMeter.sendAppReport(screenshot)).subscribeOn(Schedulers.io()).subscribe());
    }

    @Override
    public void refreshStatus() {
        displayStatus();
    }

    /**
     * A success refreshes the pending count and connection time, clears any error and shows the
     * success notice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilesUploaded(BusEvents.FilesUploadedEvent event) {
        view.hideFileUploadInProgress(event.getMessage());
        view.displayFilesToUpload(MobilePeopleMeter.getFilesToUpload());
        view.displayLastServerConnectionTimestamp(settings.getLastServerConnectionDate());
        view.hideConnectionError();
        view.showConnectionSuccess();
    }

    /**
     * The connection error and file count are left unchanged; only the success notice is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilesUploadError(BusEvents.FilesUploadErrorEvent event) {
        view.hideFileUploadInProgress(event.getMessage());
        view.hideConnectionSuccess();
        view.checkLastMessageTableVisibility();
    }

    /**
     * This handler does not read the event's message, so it uses the silent hide, then replaces
     * any error text with the no-connection message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionError(BusEvents.ConnectionErrorEvent event) {
        view.hideFileUploadInProgressSilently();
        view.hideConnectionSuccess();
        view.setMessageConnectionErrorNoConnection();
        view.showConnectionError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateError(BusEvents.UpdateErrorEvent event) {
        view.updateError(event.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingsUpdate(BusEvents.SettingsUpdateEvent event) {
        displayStatus();
    }

    /**
     * Sets the button to unpaused directly instead of asking the library.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserPauseRemoved(BusEvents.UserPauseRemovedEvent event) {
        view.setPauseButtonState(false);
    }

    /**
     * Applies the same cold-start rule as displayStatus, then rechecks table visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationTrackerColdStartUpdate(BusEvents.LocationTrackerColdStartUpdateEvent event) {
        if (settings.isLocationColdStart())
            view.showLocationTrackerColdStart();
        else
            view.hideLocationTrackerColdStart();
        view.checkLastMessageTableVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppReportGenerationStart(BusEvents.AppReportGenerationStartEvent event) {
        view.showAppReportProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppReportGenerationEndSuccess(BusEvents.AppReportGenerationEndSuccessEvent event) {
        view.hideAppReportProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppReportGenerationEndFailure(BusEvents.AppReportGenerationEndFailureEvent event) {
        view.hideAppReportProgress();
    }

    /**
     * Shows only the limit message; this event leaves the report progress untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppReportGenerationFailedLimitExceeded(BusEvents.AppReportGenerationFailedLimitExceededEvent event) {
        view.showAppReportGenerationFailedLimitExceededMessage();
    }
}
