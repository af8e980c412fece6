/*
 * A do-nothing implementation of six screen interfaces: every method has an empty body, so any
 * call, with any arguments including null, returns without effect. One shared instance is handed
 * out by get(), so callers can hold a view reference that is always callable instead of checking
 * for a missing screen. It keeps no state, so nothing done through it can be seen later, and each
 * show/hide pair can be called in any order or repeatedly.
 */
package com.galvadex.mpmpanel.ui;

import app.login.CredentialsView;
import app.login.ContactsView;
import app.login.ContentView;
import app.login.LauncherView;
import app.login.PermissionButtonsView;
import app.login.ProfileView;

import com.galvadex.mpmpanel.models.ContactModel;
import com.galvadex.mpmpanel.models.OperatorModel;

import java.util.HashMap;

/**
 * Implementing all six interfaces in one class lets the same instance fill any of those view
 * slots; any abstract method later added to one of them must get an empty body here or this class
 * stops compiling.
 */
public class NullView implements LauncherView, ContentView, ContactsView, ProfileView, CredentialsView, PermissionButtonsView {
    /**
     * Created eagerly during class initialisation, so get() never returns null and needs no
     * locking.
     */
    private static final NullView instance = new NullView();

    /**
     * Returns the same object on every call, so comparing a view against get() by reference
     * identifies this placeholder.
     */
    public static NullView get() {
        return instance;
    }

    /**
     * The map is never read, so null and an empty map are accepted alike.
     */
    @Override
    public void displayProfileData(HashMap<String, Object> profileData) {

    }

    @Override
    public void launchLogin() {

    }

    @Override
    public void launchDefaultScreen() {

    }

    /**
     * None of the six arguments is read; a null questionnaire ID is never unboxed, so it cannot
     * fail here.
     */
    @Override
    public void displayContacts(OperatorModel operator, ContactModel contact, String contactInvitation, String email, String url, Long questionnaireID) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void displayContent(String contentHtml) {

    }

    /**
     * Both displayContent overloads are empty, so the HTML form and the title/URL form behave
     * identically.
     */
    @Override
    public void displayContent(String title, String url) {

    }

    public void hideMessages() {

    }

    @Override
    public void showAccessLayout() {

    }

    @Override
    public void hideAccessLayout() {

    }

    /**
     * The version code is ignored, so no update screen appears whatever number is passed.
     */
    @Override
    public void showUpdateLayout(int versionCode) {

    }

    @Override
    public void setViewTitle(String title) {

    }

    @Override
    public void displayCredentials(long operatorId, String login) {

    }

    /**
     * Overload taking panelist credentials; like the operator form it discards every argument.
     */
    @Override
    public void displayCredentials(long panelistId, String householdId, String login) {

    }

    @Override
    public void checkLastMessageTableVisibility() {

    }

    @Override
    public void displayLastMessageTimestamp(long lastMessageTimestamp) {

    }

    @Override
    public void displayLastServerConnectionTimestamp(long lastServerConnectionTimestamp) {

    }

    @Override
    public void setMessageConnectionErrorNoUrlSet() {

    }

    @Override
    public void setMessageConnectionErrorNoConnection() {

    }

    /**
     * The app-killer name is not read, so null is accepted.
     */
    @Override
    public void setMessageAppKillerFound(String appKillerName) {

    }

    @Override
    public void setMessageConnectionErrorWifiTimeout() {

    }

    @Override
    public void setMessageConnectionErrorInvalidUrl() {

    }

    @Override
    public void setMessageUploadFailedNoConnectionLongTime() {

    }

    @Override
    public void showConnectionError() {

    }

    @Override
    public void hideConnectionError() {

    }

    @Override
    public void showConnectionSuccess() {

    }

    @Override
    public void hideConnectionSuccess() {

    }

    @Override
    public void showFileUploadInProgress() {

    }

    @Override
    public void hideFileUploadInProgressSilently() {

    }

    /**
     * Differs from the silent variant only in taking a message, which is discarded as well.
     */
    @Override
    public void hideFileUploadInProgress(String message) {

    }

    @Override
    public void updateError(String error) {

    }

    /**
     * A count of zero, a negative count or any other value has the same empty effect.
     */
    @Override
    public void displayFilesToUpload(int count) {

    }

    @Override
    public void displayNoInet() {

    }

    @Override
    public void hideNoInet() {

    }

    @Override
    public void showAppKillerFound() {

    }

    @Override
    public void hideAppKillerFound() {

    }

    @Override
    public void remoteUnregister() {

    }

    @Override
    public void launchPermissionScreen() {

    }

    @Override
    public void showPauseButton() {

    }

    @Override
    public void hidePauseButton() {

    }

    @Override
    public void showRawRecordButton() {

    }

    @Override
    public void hideRawRecordButton() {

    }

    @Override
    public void setPauseButtonState(boolean enabled) {

    }

    @Override
    public void setRawRecordButtonState(boolean enabled) {

    }

    @Override
    public void updateOperatorLoginInfo(String firstName, String middleName, String householdId) {

    }

    @Override
    public void retryVpnButton() {

    }

    public void retryAccButton() {

    }

    @Override
    public void retryIBOButton() {

    }

    public void retryLocationButton() {

    }

    public void retryActivityRecognitionButton() {

    }

    public void retryAudioRecordButton() {

    }

    @Override
    public void refreshPermissionButtons() {

    }

    public void retryScheduleExactButton() {

    }

    /**
     * These parameterless browser plugin button methods sit beside the two-int overloads further
     * down; all four are empty.
     */
    public void showYandexBrowserPluginButton() {
    }

    public void hideYandexBrowserPluginButton() {
    }

    /**
     * The replaces map is not read, so null is accepted.
     */
    @Override
    public void showWebPage(int titleResId, String baseUrl, HashMap<String, String> replaces) {

    }

    /**
     * The two ints are ignored here and in every other show/hide method that takes a view and a
     * colored value, so any values are accepted.
     */
    @Override
    public void showIBOButton(int done, int colored) {

    }

    @Override
    public void hideIBOButton(int variant, int colored) {

    }

    public void showWrongTime() {

    }

    @Override
    public void hideWrongTime() {

    }

    @Override
    public void showAccessibilityServiceButton(int view, int colored) {

    }

    @Override
    public void hideAccessibilityServiceButton(int view, int colored) {

    }

    @Override
    public void showVPNOverridenButton() {

    }

    @Override
    public void hideVPNOverridenButton() {

    }

    @Override
    public void showVpnButton(int view, int colored) {

    }

    @Override
    public void showVpnButtonWithDialog(int view, int colored) {

    }

    @Override
    public void showLocationButton(int view, int colored) {

    }

    @Override
    public void showActivityRecognitionButton(int view, int colored) {

    }

    @Override
    public void showAudioRecordButton(int view, int colored) {

    }

    @Override
    public void hideVpnButton(int view, int colored) {
    }

    @Override
    public void hideLocationButton(int view, int colored) {
    }

    @Override
    public void hideActivityRecognitionButton(int view, int colored) {
    }

    @Override
    public void hideAudioRecordButton(int view, int colored) {
    }

    @Override
    public void showLocationTrackerButton(int view, int colored) {

    }

    @Override
    public void hideLocationTrackerButton(int view, int colored) {

    }

    @Override
    public void showLocationTrackerColdStart() {

    }

    @Override
    public void hideLocationTrackerColdStart() {

    }

    public void hideExtraButtons() {

    }

    @Override
    public void showAppsUsageStatsButton(int view, int colored) {

    }

    @Override
    public void hideAppsUsageStatsButton(int view, int colored) {

    }

    @Override
    public void showScheduleExactButton(int view, int colored) {

    }

    @Override
    public void hideScheduleExactButton(int view, int colored) {

    }

    @Override
    public void showAppReportProgress() {

    }

    @Override
    public void hideAppReportProgress() {

    }

    @Override
    public void showAppReportGenerationFailedLimitExceededMessage() {

    }

    @Override
    public void hideYandexBrowserPluginButton(int view, int colored) {
    }

    public void showYandexBrowserPluginButton(int view, int colored) {
    }

    public void retryAUSButton() {

    }

    /**
     * Last of the no-op methods; like the rest it leaves no state that a later call could read.
     */
    public void showErrorRetry() {

    }
}
