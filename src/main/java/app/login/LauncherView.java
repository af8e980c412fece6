package app.login;

import java.util.HashMap;

/**
 * The main screen as MonitorPresenter drives it: which screen to open, the participant row of the
 * drawer, web pages and the unregister prompt.
 */
public interface LauncherView {

    void showLoading();
    void hideLoading();

    void launchLogin();
    void launchDefaultScreen();
    void launchPermissionScreen();
    void remoteUnregister();
    void refreshPermissionButtons();

    void updateOperatorLoginInfo(String firstName, String middleName, String householdId);
    /**
     * replaces maps placeholders in the page to their values; it may be null.
     */
    void showWebPage(int titleResId, String baseUrl, HashMap<String, String> replaces);
}
