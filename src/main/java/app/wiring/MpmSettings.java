/*
 * Gives the app an injectable front over the measurement library's static preferences. Every
 * method except hasPermissionGroup reads or writes MpmServicePreferences values and keeps no state
 * of its own. hasPermissionGroup instead checks the app's own manifest through PackageManager,
 * using the library's context. Because the stored values are static, any instance sees the same
 * data, although DaggerAppComponent keeps one per graph.
 */
package app.wiring;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmlib.preferences.MpmServicePreferences;

import java.util.Arrays;

public class MpmSettings {
    /**
     * Group 0 needs both fine and coarse location to be declared.
     */
    private final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};;
    /**
     * Group 1 needs only audio recording.
     */
    private final String[] audioPermissions = {Manifest.permission.RECORD_AUDIO};

    /**
     * This getter and the ones below pass straight through, so values and defaults are whatever
     * MpmServicePreferences stores.
     */
    public String getKillerApp() {
        return MpmServicePreferences.getKillerApp();
    }

    public int getAppUsageStats() {
        return MpmServicePreferences.getAppUsageStats();
    }

        /**
         * Group 0 selects the location pair and 1 the audio permission; any other value returns
         * false. Returns true only when every permission in the chosen group appears in
         * requestedPermissions.
         */
        public boolean hasPermissionGroup(int group) {
        // Stays null for any group other than 0 or 1, and the next check turns that into false.
        String[] permissions = null;

        if (group == 0) {
            permissions = locationPermissions;
        } else if (group == 1) {
            permissions = audioPermissions;
        }

        if (permissions == null || permissions.length == 0) {
            return false;
        }

        // Uses the context MobilePeopleMeter holds, not an injected one.
        Context context = MobilePeopleMeter.getContext();

        try {
            PackageManager pm = context.getPackageManager();
            // GET_PERMISSIONS fills requestedPermissions, which lists what the manifest declares
            // rather than what the user granted at runtime.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

            if (packageInfo == null) {
                return false;
            }

            String[] requested = packageInfo.requestedPermissions;
            // A package with no declared permissions fails every group.
            if (requested == null || requested.length == 0) {
                return false;
            }

            // Example: a manifest declaring only coarse location fails group 0, because fine
            // location is also required.
            return Arrays.asList(requested).containsAll(Arrays.asList(permissions));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int getAccessibilityEnabledStats() {
        return MpmServicePreferences.getAccessibilityServiceEnabledStats();
    }

    public int getAccessibilityRequestStats() {
        return MpmServicePreferences.getAccessibilityServiceRequestStats();
    }

    public boolean isLocationColdStart() {
        return MpmServicePreferences.getLocationTrackerColdStartStatus();
    }

    public int getLocationRequestStats() {
        return MpmServicePreferences.getLocationTrackerRequestStats();
    }

    public String getLoginValue() {
        return MpmServicePreferences.getLoginValue();
    }

    public String getTimeUrl() {
        return MpmServicePreferences.getTimeUrl();
    }

    public String getUploadUrl() {
        return MpmServicePreferences.getUploadUrl();
    }

    public int getVpnEnabledStats() {
        return MpmServicePreferences.getVPNEnabledStats();
    }

    public int getYandexPluginRequestStats() {
        return MpmServicePreferences.getYandexBrowserPluginRequestStats();
    }

    public String getLastMessage() {
        return MpmServicePreferences.getLastMessage();
    }

    public long getLastMessageDate() {
        return MpmServicePreferences.getLastMessageDate();
    }

    public long getLastServerConnectionDate() {
        return MpmServicePreferences.getLastServerConnectionDate();
    }

    public void setAccessibilityEnabledStats(int status) {
        MpmServicePreferences.setAccessibilityServiceEnabledStats(status);
    }

    public void setAccessibilityRequestStats(int status) {
        MpmServicePreferences.setAccessibilityServiceRequestStats(status);
    }

    public void setAppUsageStats(int status) {
        MpmServicePreferences.setAppUsageStats(status);
    }

    public void setLocationRequestStats(int status) {
        MpmServicePreferences.setLocationTrackerRequestStats(status);
    }

    public void setLoginValue(String loginValue) {
        MpmServicePreferences.setLoginValue(loginValue);
    }

    /**
     * Writes the upload URL first, then the time URL, in two separate calls.
     */
    public void setUrls(String uploadUrl, String timeUrl) {
        MpmServicePreferences.setUploadUrl(uploadUrl);
        MpmServicePreferences.setTimeUrl(timeUrl);
    }

    public void setVpnEnabledStats(int status) {
        MpmServicePreferences.setVPNEnabledStats(status);
    }

    public void setVpnRequestStats(int status) {
        MpmServicePreferences.setVPNRequestStats(status);
    }

    public void setYandexPluginRequestStats(int status) {
        MpmServicePreferences.setYandexBrowserPluginRequestStats(status);
    }

    public int getVpnRequestStats() {
        return MpmServicePreferences.getVPNRequestStats();
    }
}
