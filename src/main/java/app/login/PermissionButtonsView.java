/*
 * Declares the calls a permissions screen accepts: show, hide and usually retry methods for each
 * permission row, plus three methods for the update and access layouts. Row state arrives as plain
 * ints, and the interface checks no range on them. Which values are valid depends on the enums
 * named in the comment below, so an implementation must map each int itself.
 */
package app.login;

/**
 * One row per permission. show and hide take a ButtonVisibility ordinal (or a done flag) and a
 * PermissionStatus value; retry disables the row's button and offers its retry control.
 */
public interface PermissionButtonsView {

    void showVpnButton(int done, int optional);
    void hideVpnButton(int variant, int optional);
    void retryVpnButton();
    /**
     * Only the VPN row has a dialog variant. It takes the same two ints as the hide methods, not a
     * done flag.
     */
    void showVpnButtonWithDialog(int variant, int optional);

    void showIBOButton(int done, int optional);
    void hideIBOButton(int variant, int optional);
    void retryIBOButton();

    void showAppsUsageStatsButton(int done, int optional);
    void hideAppsUsageStatsButton(int variant, int optional);
    void retryAUSButton();

    void showAccessibilityServiceButton(int done, int optional);
    void hideAccessibilityServiceButton(int variant, int optional);
    void retryAccButton();

    /**
     * This row and the Yandex plugin row have no retry method, so no retry can be offered for
     * them.
     */
    void showLocationTrackerButton(int done, int optional);
    void hideLocationTrackerButton(int variant, int optional);

    void showYandexBrowserPluginButton(int done, int optional);
    void hideYandexBrowserPluginButton(int variant, int optional);

    void showAudioRecordButton(int done, int optional);
    void hideAudioRecordButton(int variant, int optional);
    void retryAudioRecordButton();

    void showLocationButton(int done, int optional);
    void hideLocationButton(int variant, int optional);
    void retryLocationButton();

    void showScheduleExactButton(int done, int optional);
    void hideScheduleExactButton(int variant, int optional);
    void retryScheduleExactButton();

    void showActivityRecognitionButton(int done, int optional);
    void hideActivityRecognitionButton(int variant, int optional);
    void retryActivityRecognitionButton();

    void showUpdateLayout(int versionCode);
    void showAccessLayout();
    void hideAccessLayout();
}
