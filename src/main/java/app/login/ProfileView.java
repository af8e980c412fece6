/*
 * Display contract for a profile screen. It covers error text, message and server connection
 * timestamps, the pending upload count, profile data and credentials, plus paired show and hide
 * calls for upload progress, pause, VPN override, raw recording, location tracker cold start, app
 * reports and connection status. Every method returns void and takes only plain values or a map,
 * so the implementer decides how each is shown.
 */
package app.login;

import java.util.HashMap;

public interface ProfileView {

    void updateError(String message);

    void checkLastMessageTableVisibility();

    /**
     * Both timestamps are passed as long values, and their unit is set by the caller.
     */
    void displayLastMessageTimestamp(long timestamp);
    void displayLastServerConnectionTimestamp(long timestamp);

    /**
     * Receives a count, not the files themselves.
     */
    void displayFilesToUpload(int filesCount);
    void displayProfileData(HashMap<String, Object> profileData);
    /**
     * The panelist id comes as a long, while the household id and login are strings.
     */
    void displayCredentials(long panelistId, String householdId, String login);

    void showFileUploadInProgress();
    void hideFileUploadInProgressSilently();
    /**
     * Unlike the silent variant, this one takes a message to show as progress ends.
     */
    void hideFileUploadInProgress(String message);

    void showPauseButton();
    void hidePauseButton();
    void showVPNOverridenButton();
    void hideVPNOverridenButton();
    void showRawRecordButton();
    void hideRawRecordButton();
    void showLocationTrackerColdStart();
    void hideLocationTrackerColdStart();
    void showAppReportProgress();
    void hideAppReportProgress();
    void showAppReportGenerationFailedLimitExceededMessage();
    void hideWrongTime();
    /**
     * Unlike the show and hide pairs, these setters take the on or off state directly.
     */
    void setPauseButtonState(boolean on);
    void setRawRecordButtonState(boolean on);
    void showAppKillerFound(); // notify when another app killer is found
    void setMessageAppKillerFound(final String apps); // notify when another app killer is found
    void hideAppKillerFound();

    /**
     * These setters select a connection message without showing it, while showConnectionError and
     * hideConnectionError take no text.
     */
    void setMessageConnectionErrorNoUrlSet();
    void setMessageConnectionErrorInvalidUrl();
    void setMessageConnectionErrorNoConnection();
    void setMessageConnectionErrorWifiTimeout();
    void showConnectionError();
    void hideConnectionError();
    void showConnectionSuccess();
    void hideConnectionSuccess();
    void setMessageUploadFailedNoConnectionLongTime();
}
