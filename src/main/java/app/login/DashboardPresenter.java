package app.login;

import android.content.Intent;

import com.galvadex.mpmdagger.presenters.Presenter;

/**
 * Presenter of the participant access screen. Each call is a step the screen reports for one
 * permission row: the launch of a settings screen, its failure, the grant or refusal, and the
 * following refresh of the row.
 */
public interface DashboardPresenter extends Presenter {

    void updateLayout();
    void openLocationTrackerSettings();

    int getVpnStatus();
    int getVpnState();
    Intent getVpnServiceIntent();

    void checkIbo();
    void stopVpn();
    void checkDeviceAdmin();
    void checkVpn();

    void checkAccessLayout();
    void checkAppsUsage();
    void checkNotifications();
    void openAudioRecordSettings();

    void checkLocation();
    void checkUpdate();
    void checkExactAlarm();
    void openAccessibilitySettings();

    void checkScheduleExact();
    void checkLocationTracker();
    void checkRegistration();

    void checkAudioRecord();
    void checkActivityRecognition();
    void requestActivityRecognition();
    void retryIbo();

    void checkLicense();
    void openYandexPlugin();
    void checkPermissionsAll();

    void retryVpn();
    void openAppUsage();
    void checkAudioPermission();

    void checkYandexPlugin();
    void checkBatteryOptimization();
    void openIboSettings();

    void checkAccessibility();
    void openLocationSettings();

    void openUsageStatsSettings();
    void openScheduleExactSettings();
    void startVpn();
}
