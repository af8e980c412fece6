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
    void syncAccessProgress();

    int getVpnRequestCount();
    int getAccessibilityRequestCount();
    Intent getVpnServiceIntent();

    void onVpnRequested();
    void onVpnGranted();
    void updateVpnRow();
    void onVpnRefused();

    void onAppUsageRequested();
    void onAppUsageLaunchFailed();
    void onAppUsageGranted();
    void updateAppUsageRow();

    void onAccessibilityRequested();
    void onAccessibilityLaunchFailed();
    void onAccessibilityGranted();
    void updateAccessibilityRow();

    void onIboGranted();
    void updateIboRow();
    void onIboRefused();

    void onLocationTrackerRequested();
    void onLocationTrackerLaunchFailed();
    void onLocationTrackerGranted();
    void updateLocationTrackerRow();

    void onAudioRecordGranted();
    void updateAudioRecordRow();
    void onAudioRecordRefused();

    void onScheduleExactGranted();
    void updateScheduleExactRow();
    void onScheduleExactRefused();

    void onActivityRecognitionGranted();
    void updateActivityRecognitionRow();
    void onActivityRecognitionRefused();

    void onYandexPluginRequested();
    void updateYandexPluginRow();

    void onLocationGranted();
    void updateLocationRow();
    void onLocationRefused();
}
