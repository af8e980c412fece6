/*
 * A stand-in for the maker's measuring SDK (com.galvadex.mpmlib), which no registry serves: the service's
 * preferences, kept in SharedPreferences.
 */
package com.galvadex.mpmlib.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class MpmServicePreferences {
    private static SharedPreferences preferences;

    public static void updateSharedPreferences(Context context) {
        preferences = context.getSharedPreferences("mpm_service_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static String getKillerApp() {
        return preferences.getString("killer_app", null);
    }

    public static int getAppUsageStats() {
        return preferences.getInt("app_usage_stats", 0);
    }

    public static void setAppUsageStats(int status) {
        preferences.edit().putInt("app_usage_stats", status).commit();
    }

    public static int getAccessibilityServiceEnabledStats() {
        return preferences.getInt("accessibility_service_enabled_stats", 0);
    }

    public static void setAccessibilityServiceEnabledStats(int status) {
        preferences.edit().putInt("accessibility_service_enabled_stats", status).commit();
    }

    public static int getAccessibilityServiceRequestStats() {
        return preferences.getInt("accessibility_service_request_stats", 0);
    }

    public static void setAccessibilityServiceRequestStats(int status) {
        preferences.edit().putInt("accessibility_service_request_stats", status).commit();
    }

    public static boolean getLocationTrackerColdStartStatus() {
        return preferences.getBoolean("location_tracker_cold_start", false);
    }

    public static int getLocationTrackerRequestStats() {
        return preferences.getInt("location_tracker_request_stats", 0);
    }

    public static void setLocationTrackerRequestStats(int status) {
        preferences.edit().putInt("location_tracker_request_stats", status).commit();
    }

    public static String getLoginValue() {
        return preferences.getString("login_value", null);
    }

    public static void setLoginValue(String loginValue) {
        preferences.edit().putString("login_value", loginValue).commit();
    }

    public static String getTimeUrl() {
        return preferences.getString("time_url", null);
    }

    public static void setTimeUrl(String timeUrl) {
        preferences.edit().putString("time_url", timeUrl).commit();
    }

    public static String getUploadUrl() {
        return preferences.getString("upload_url", null);
    }

    public static void setUploadUrl(String uploadUrl) {
        preferences.edit().putString("upload_url", uploadUrl).commit();
    }

    public static int getVPNEnabledStats() {
        return preferences.getInt("vpn_enabled_stats", 0);
    }

    public static void setVPNEnabledStats(int status) {
        preferences.edit().putInt("vpn_enabled_stats", status).commit();
    }

    public static int getVPNRequestStats() {
        return preferences.getInt("vpn_request_stats", 0);
    }

    public static void setVPNRequestStats(int status) {
        preferences.edit().putInt("vpn_request_stats", status).commit();
    }

    public static int getYandexBrowserPluginRequestStats() {
        return preferences.getInt("yandex_browser_plugin_request_stats", 0);
    }

    public static void setYandexBrowserPluginRequestStats(int status) {
        preferences.edit().putInt("yandex_browser_plugin_request_stats", status).commit();
    }

    public static String getLastMessage() {
        return preferences.getString("last_message", null);
    }

    public static long getLastMessageDate() {
        return preferences.getLong("last_message_date", 0);
    }

    public static long getLastServerConnectionDate() {
        return preferences.getLong("last_server_connection_date", 0);
    }
}
