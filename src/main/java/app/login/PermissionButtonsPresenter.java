/*
 * Builds the participant access screen from the live state of ten permission rows. Each row is
 * checked for availability first, using DeviceCapabilities, MpmSettings permission groups and the
 * Android version. It is then checked for its grant, mostly through AppConfig, and the result
 * picks shown, disabled or gone. A row is required when its ButtonType bit is set in
 * PermissionMasks.DEFAULT_PERMISSION_MASK. Grants the screen reports are checked against the
 * system again before ApiClient records the bit. Request counters in MpmSettings tell the screen
 * when a row is being requested for the first time.
 */
package app.login;

import app.device.DeviceCapabilities;
import app.operator.ApiClient;
import app.wiring.MpmSettings;

import android.content.Intent;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmpanel.ui.NullView;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import permissions.PermissionMasks;

/**
 * Shows one row per permission from the device's real state: gone when the device or the app has
 * no such permission, disabled once granted, offered otherwise. The screen reports each step of a
 * row (launched, failed, granted, refused) and then asks for the row again.
 */
public class PermissionButtonsPresenter implements DashboardPresenter {

    /**
     * The view receives ordinals: DEFAULT is 0, DISABLED 1, GONE 2, DISABLED_BONUS_0 3 and
     * DISABLED_ALERT 4, so reordering changes what every hide call sends.
     */
    public enum ButtonVisibility {
        DEFAULT, DISABLED, GONE, DISABLED_BONUS_0, DISABLED_ALERT
    }

    /**
     * The view gets value, not the ordinal: 0 for a required row and 1 for an optional one.
     */
    public enum PermissionStatus {
        PERMISSION_STATUS_IMPORTANT(0), PERMISSION_STATUS_OPTIONAL(1);

        private final int value;

        PermissionStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The ordinals are the bit positions of the permission masks, so new types go at the end.
     */
    public enum ButtonType {
        /**
         * For example, LOCATION_PERMISSION has ordinal 7, so its mask bit is 1 << 7 = 128.
         */
        VPN_SERVICE, IBO, APP_USAGE, ACC_SERVICE, LOCATION_TRACKER, YANDEX_BROWSER_PLUGIN,
        RECORD_AUDIO_PERMISSION, LOCATION_PERMISSION, SCHEDULE_EXACT_PERMISSION, ACTIVITY_RECOGNITION_PERMISSION
    }

    private final ApiClient apiClient;
    private final AppConfig config;
    private final DeviceCapabilities capabilities;
    private final MpmSettings settings;

    private PermissionButtonsView view = NullView.get();

    public PermissionButtonsPresenter(ApiClient apiClient, AppConfig config, DeviceCapabilities capabilities,
            MpmSettings settings, EventBus bus) {
        this.apiClient = apiClient;
        this.config = config;
        this.capabilities = capabilities;
        this.settings = settings;
    }

    @Override
    public void start() {
    }

    @Override
    public void attachView(Object view) {
        this.view = (PermissionButtonsView) view;
        // Every attach redraws all rows from the current system state.
        updateLayout();
    }

    @Override
    public void detachView() {
        view = NullView.get();
    }

    /**
     * Refreshes every row; the granted layout shows once no required permission is missing.
     */
    @Override
    public void updateLayout() {
        boolean complete = true;
        for (ButtonType type : ButtonType.values()) {
            // updateRow runs before isRequired, so every row is redrawn even after a missing one
            // has been found. A missing optional row does not clear complete; when only optional
            // rows are offered, the granted layout still shows.
            if (!updateRow(type) && isRequired(type)) {
                complete = false;
            }
        }
        if (complete) {
            view.showAccessLayout();
        } else {
            view.hideAccessLayout();
        }
    }

    /**
     * Stores the access score of the required permissions when the screen closes.
     */
    @Override
    public void syncAccessProgress() {
        // Runs on the io scheduler, and its outcome is not reported back to the screen.
        apiClient.fetchAapAccess(StatusPresenter.AppKillerPromptType.AAP_ACCESS_TYPE)
                .subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 0 until the VPN screen was first opened, so the screen explains it first.
     */
    @Override
    public int getVpnRequestCount() {
        return settings.getVpnRequestStats();
    }

    /**
     * 0 until the accessibility settings were first opened, so the screen explains them first.
     */
    @Override
    public int getAccessibilityRequestCount() {
        return settings.getAccessibilityRequestStats();
    }

    /**
     * The VPN consent screen, or null once the consent is given.
     */
    @Override
    public Intent getVpnServiceIntent() {
        return capabilities.getVpnPrepareIntent();
    }

    @Override
    public void onVpnRequested() {
        // From the first call on, getVpnRequestCount returns at least 1, so the first-time
        // explanation is no longer shown.
        settings.setVpnRequestStats(settings.getVpnRequestStats() + 1);
    }

    @Override
    public void onVpnGranted() {
        granted(ButtonType.VPN_SERVICE);
    }

    @Override
    public void updateVpnRow() {
        updateRow(ButtonType.VPN_SERVICE);
    }

    @Override
    public void onVpnRefused() {
        refused(ButtonType.VPN_SERVICE);
    }

    @Override
    public void onAppUsageRequested() {
        settings.setAppUsageStats(settings.getAppUsageStats() + 1);
    }

    @Override
    public void onAppUsageLaunchFailed() {
        failed(ButtonType.APP_USAGE);
    }

    @Override
    public void onAppUsageGranted() {
        granted(ButtonType.APP_USAGE);
    }

    @Override
    public void updateAppUsageRow() {
        updateRow(ButtonType.APP_USAGE);
    }

    @Override
    public void onAccessibilityRequested() {
        settings.setAccessibilityRequestStats(settings.getAccessibilityRequestStats() + 1);
    }

    @Override
    public void onAccessibilityLaunchFailed() {
        failed(ButtonType.ACC_SERVICE);
    }

    @Override
    public void onAccessibilityGranted() {
        granted(ButtonType.ACC_SERVICE);
    }

    @Override
    public void updateAccessibilityRow() {
        updateRow(ButtonType.ACC_SERVICE);
    }

    @Override
    public void onIboGranted() {
        granted(ButtonType.IBO);
    }

    @Override
    public void updateIboRow() {
        updateRow(ButtonType.IBO);
    }

    @Override
    public void onIboRefused() {
        refused(ButtonType.IBO);
    }

    @Override
    public void onLocationTrackerRequested() {
        // The tracker row uses the location counter in MpmSettings; the LOCATION_PERMISSION row
        // has no counter here.
        settings.setLocationRequestStats(settings.getLocationRequestStats() + 1);
    }

    @Override
    public void onLocationTrackerLaunchFailed() {
        failed(ButtonType.LOCATION_TRACKER);
    }

    @Override
    public void onLocationTrackerGranted() {
        granted(ButtonType.LOCATION_TRACKER);
    }

    @Override
    public void updateLocationTrackerRow() {
        updateRow(ButtonType.LOCATION_TRACKER);
    }

    @Override
    public void onAudioRecordGranted() {
        granted(ButtonType.RECORD_AUDIO_PERMISSION);
    }

    @Override
    public void updateAudioRecordRow() {
        updateRow(ButtonType.RECORD_AUDIO_PERMISSION);
    }

    @Override
    public void onAudioRecordRefused() {
        refused(ButtonType.RECORD_AUDIO_PERMISSION);
    }

    @Override
    public void onScheduleExactGranted() {
        granted(ButtonType.SCHEDULE_EXACT_PERMISSION);
    }

    @Override
    public void updateScheduleExactRow() {
        updateRow(ButtonType.SCHEDULE_EXACT_PERMISSION);
    }

    @Override
    public void onScheduleExactRefused() {
        refused(ButtonType.SCHEDULE_EXACT_PERMISSION);
    }

    @Override
    public void onActivityRecognitionGranted() {
        granted(ButtonType.ACTIVITY_RECOGNITION_PERMISSION);
    }

    @Override
    public void updateActivityRecognitionRow() {
        updateRow(ButtonType.ACTIVITY_RECOGNITION_PERMISSION);
    }

    @Override
    public void onActivityRecognitionRefused() {
        refused(ButtonType.ACTIVITY_RECOGNITION_PERMISSION);
    }

    @Override
    public void onYandexPluginRequested() {
        // This counter is also the plugin's grant. Example: at 0 the row is offered; after this
        // call it is 1, and updateYandexPluginRow shows the row as DISABLED.
        settings.setYandexPluginRequestStats(settings.getYandexPluginRequestStats() + 1);
    }

    @Override
    public void updateYandexPluginRow() {
        updateRow(ButtonType.YANDEX_BROWSER_PLUGIN);
    }

    @Override
    public void onLocationGranted() {
        granted(ButtonType.LOCATION_PERMISSION);
    }

    @Override
    public void updateLocationRow() {
        updateRow(ButtonType.LOCATION_PERMISSION);
    }

    @Override
    public void onLocationRefused() {
        refused(ButtonType.LOCATION_PERMISSION);
    }

    private boolean isRequired(ButtonType type) {
        // Example: ordinal 7 tests mask & 128. The shifted int stays positive up to ordinal 30; at
        // 31 it is negative, and > 0 would fail even with the bit set.
        return (PermissionMasks.DEFAULT_PERMISSION_MASK & (1 << type.ordinal())) > 0;
    }

    private int optional(ButtonType type) {
        // Required rows map to 0 and optional rows to 1, the values the view receives.
        return isRequired(type) ? PermissionStatus.PERMISSION_STATUS_IMPORTANT.getValue()
                : PermissionStatus.PERMISSION_STATUS_OPTIONAL.getValue();
    }

    private boolean isAvailable(ButtonType type) {
        switch (type) {
            case VPN_SERVICE: return capabilities.hasVpnService();
            case IBO: return capabilities.hasIbo();
            case APP_USAGE: return capabilities.hasAppUsage();
            case ACC_SERVICE: return capabilities.hasAccessibilityService();
            // Both location rows need permission group 0 in MpmSettings as well as a device
            // feature: the tracker checks GPS, and the permission row checks the general location
            // feature.
            case LOCATION_TRACKER: return settings.hasPermissionGroup(0) && capabilities.hasLocationTracker();
            // No device check exists for the browser plugin: it is offered when required.
            case YANDEX_BROWSER_PLUGIN: return isRequired(type);
            // Audio needs permission group 1 in MpmSettings and a microphone.
            case RECORD_AUDIO_PERMISSION: return settings.hasPermissionGroup(1) && capabilities.hasRecordAudio();
            case LOCATION_PERMISSION: return settings.hasPermissionGroup(0) && capabilities.hasLocationPermission();
            case SCHEDULE_EXACT_PERMISSION: return capabilities.hasScheduleExact();
            // Only ACTIVITY_RECOGNITION_PERMISSION has no case of its own and reaches this branch;
            // a new ButtonType would land here too unless it gets a case.
            default: return capabilities.hasActivityRecognition();
        }
    }

    private boolean isGranted(ButtonType type) {
        switch (type) {
            // VPN counts as granted once consent is given, whether or not a VPN is running.
            case VPN_SERVICE: return capabilities.isVpnPrepared();
            // isIboDisabled is true while the app is still optimized, so its negation means the
            // exemption has been granted.
            case IBO: return !capabilities.isIboDisabled();
            case APP_USAGE: return config.isAppUsageGranted();
            case ACC_SERVICE: return config.isAccessibilityEnabled();
            case LOCATION_TRACKER: return config.isLocationTrackerEnabled();
            // The plugin step counts as done once the participant went through it.
            case YANDEX_BROWSER_PLUGIN: return settings.getYandexPluginRequestStats() > 0;
            case RECORD_AUDIO_PERMISSION: return config.isRecordAudioGranted();
            case LOCATION_PERMISSION: return config.isLocationGranted();
            case SCHEDULE_EXACT_PERMISSION: return config.isExactAlarmGranted();
            default: return capabilities.isActivityRecognitionGranted();
        }
    }

    /**
     * Returns true when the row needs nothing more: not available here, or granted.
     */
    private boolean updateRow(ButtonType type) {
        // Computed once and passed to whichever view call runs.
        int optional = optional(type);
        // Availability is checked before the grant, so an unavailable row is GONE and counts as
        // done. Example: on Android 11, hasScheduleExact is false, so the exact-alarm row is gone
        // and does not hold back the granted layout.
        if (!isAvailable(type)) {
            hide(type, ButtonVisibility.GONE, optional);
        } else if (isGranted(type)) {
            hide(type, ButtonVisibility.DISABLED, optional);
        } else {
            show(type, optional);
            return false;
        }
        return true;
    }

    /**
     * Records the permission in the repository's enabled mask once the system reports it granted.
     */
    private void granted(ButtonType type) {
        // The system is asked again, so a grant the screen reports but the system does not confirm
        // records nothing. The bit index is the ordinal, as in the permission masks. The row is
        // not redrawn here; the screen's update call that follows does that.
        if (isGranted(type)) {
            apiClient.addAccessBit(type.ordinal()).subscribe();
        }
    }

    /**
     * A permission granted meanwhile (for example in the app details) just refreshes the row;
     * otherwise the row offers its retry control.
     */
    private void refused(ButtonType type) {
        if (isGranted(type)) {
            // The refresh shows the row as DISABLED rather than offering a retry.
            updateRow(type);
            return;
        }
        switch (type) {
            // VPN has no retry method; it calls its dialog show with DEFAULT's ordinal 0 instead.
            case VPN_SERVICE: view.showVpnButtonWithDialog(ButtonVisibility.DEFAULT.ordinal(), optional(type)); break;
            case IBO: view.retryIBOButton(); break;
            case RECORD_AUDIO_PERMISSION: view.retryAudioRecordButton(); break;
            case SCHEDULE_EXACT_PERMISSION: view.retryScheduleExactButton(); break;
            case LOCATION_PERMISSION: view.retryLocationButton(); break;
            // Covers ACTIVITY_RECOGNITION_PERMISSION; the six refusal callbacks reach refused only
            // with the six types in this switch.
            default: view.retryActivityRecognitionButton(); break;
        }
    }

    /**
     * The settings screen could not be opened: the row stays disabled with the alert icon.
     */
    private void failed(ButtonType type) {
        // Called only for the three rows that open a settings screen: app usage, accessibility and
        // the location tracker. DISABLED_ALERT is sent as ordinal 4.
        hide(type, ButtonVisibility.DISABLED_ALERT, optional(type));
    }

    private void show(ButtonType type, int optional) {
        switch (type) {
            // The literal 0 is DEFAULT's ordinal, the only variant an offered row receives.
            case VPN_SERVICE: view.showVpnButton(0, optional); break;
            case IBO: view.showIBOButton(0, optional); break;
            case APP_USAGE: view.showAppsUsageStatsButton(0, optional); break;
            case ACC_SERVICE: view.showAccessibilityServiceButton(0, optional); break;
            case LOCATION_TRACKER: view.showLocationTrackerButton(0, optional); break;
            case YANDEX_BROWSER_PLUGIN: view.showYandexBrowserPluginButton(0, optional); break;
            case RECORD_AUDIO_PERMISSION: view.showAudioRecordButton(0, optional); break;
            case LOCATION_PERMISSION: view.showLocationButton(0, optional); break;
            case SCHEDULE_EXACT_PERMISSION: view.showScheduleExactButton(0, optional); break;
            default: view.showActivityRecognitionButton(0, optional); break;
        }
    }

    private void hide(ButtonType type, ButtonVisibility visibility, int optional) {
        // For example, GONE is sent as 2, DISABLED as 1 and DISABLED_ALERT as 4.
        int variant = visibility.ordinal();
        switch (type) {
            case VPN_SERVICE: view.hideVpnButton(variant, optional); break;
            case IBO: view.hideIBOButton(variant, optional); break;
            case APP_USAGE: view.hideAppsUsageStatsButton(variant, optional); break;
            case ACC_SERVICE: view.hideAccessibilityServiceButton(variant, optional); break;
            case LOCATION_TRACKER: view.hideLocationTrackerButton(variant, optional); break;
            case YANDEX_BROWSER_PLUGIN: view.hideYandexBrowserPluginButton(variant, optional); break;
            case RECORD_AUDIO_PERMISSION: view.hideAudioRecordButton(variant, optional); break;
            case LOCATION_PERMISSION: view.hideLocationButton(variant, optional); break;
            case SCHEDULE_EXACT_PERMISSION: view.hideScheduleExactButton(variant, optional); break;
            default: view.hideActivityRecognitionButton(variant, optional); break;
        }
    }
}
