package app.login;

import com.galvadex.mpmdagger.presenters.Presenter;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;

import java.util.HashMap;

/**
 * Presenter of the main screen: login check, operator info, web pages, install statistics and the
 * measuring service.
 */
public interface MonitorPresenter extends Presenter {

    void refreshView();
    void refreshOperatorInfo();
    void reconnect();
    void requestPermissions();
    void requestAccessGrant();

    void openWebPage(int titleResId, String url);
    void openWebPage(int titleResId, String url, HashMap<String, String> replaces);

    /**
     * The install-referrer details, in the order MainActivity reads them.
     */
    void saveStatistics(long installBeginTimestampServerSeconds, String installReferrer, String installVersion,
                        boolean googlePlayInstantParam, long referrerClickTimestampSeconds,
                        long installBeginTimestampSeconds);

    OperatorLoginInfoModel getOperatorLoginInfo();

    boolean isServiceRunning();
    boolean isUploadInProgress();
    boolean isRecordingEnabled();
    boolean isLoggedIn();

    void startService();
    void stopService();
    void startMonitoring();
    void stopMonitoring();
    void uploadFiles();
    void resetRecording();
    void updateSettings();
    void clearCache();
}
