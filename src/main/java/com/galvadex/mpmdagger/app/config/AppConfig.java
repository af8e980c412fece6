/*
 * Holds only the Context; every getter computes its answer on each call and caches nothing. Page
 * URLs are BASE_URL with a file name appended directly, so BASE_URL must end with a path
 * separator. Device id and token come straight from the SDK's static getters, and the login comes
 * from the SDK's preferences. Each permission check asks the system afresh, so its result follows
 * the user's changes in settings.
 */
package com.galvadex.mpmdagger.app.config;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.Base64;

import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmlib.preferences.MpmServicePreferences;
import com.galvadex.net.mpm.MPMApi;

/**
 * The app's settings: the page URLs on the API host, the API key, the key names of the login
 * payload, the device identity from the SDK, and permission states read from the system.
 */
public class AppConfig {

    private final Context context;

    public AppConfig(Context context) {
        this.context = context;
    }

    public String getFaqUrl() {
        return MPMApi.BASE_URL + "faq.html";
    }

    public String getHelpUrl() {
        return MPMApi.BASE_URL + "help.html";
    }

    public String getPresentationUrl() {
        return MPMApi.BASE_URL + "presentation.html";
    }

    public String getFeedbackUrl() {
        return MPMApi.BASE_URL + "feedback.html";
    }

    public String getConfigValueUrl() {
        return MPMApi.BASE_URL + "config_value.html";
    }

    public String getUpdateJsonUrl() {
        return MPMApi.BASE_URL + "update.json";
    }

    /**
     * Fixed key passed with API calls; StatsRepository sends it with every stats request.
     */
    public String getApiKey() {
        return "panel-api-key";
    }

    /**
     * Field names of the login payload; changing one changes what the server receives.
     */
    public String getLoginKey() {
        return "login";
    }

    public String getPasswordKey() {
        return "password";
    }

    public String getVersionKey() {
        return "version";
    }

    public String getTimestampKey() {
        return "timestamp";
    }

    public long getDeviceId() {
        return MobilePeopleMeter.getMPMDeviceId();
    }

    public String getToken() {
        return MobilePeopleMeter.getMPMDeviceGuid();
    }

    /**
     * The login kept (Base64) in the SDK's settings; empty while none is kept.
     */
    public String getLogin() {
        String stored = MpmServicePreferences.getLoginValue();
        // Stored value is Base64 with DEFAULT flags; for example "YWJj" decodes to "abc".
        // Malformed Base64 throws IllegalArgumentException, and bytes become a String in the
        // platform default charset.
        return stored == null ? "" : new String(Base64.decode(stored, Base64.DEFAULT));
    }

    public boolean isAppUsageGranted() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts, so MODE_DEFAULT or MODE_IGNORED read as not granted.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public boolean isAccessibilityEnabled() {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The setting lists component names as package/class; matching the package name plus a
        // slash accepts any of this app's services. A null setting, with none enabled, gives
        // false.
        return services != null && services.contains(context.getPackageName() + "/");
    }

    public boolean isLocationTrackerEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS provider or the network provider being enabled is enough.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public boolean isLocationGranted() {
        // Coarse location alone is enough to report true.
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public boolean isRecordAudioGranted() {
        return isGranted(Manifest.permission.RECORD_AUDIO);
    }

    public boolean isExactAlarmGranted() {
        // Below Android 12 (S) exact alarms need no grant, so the result is always true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms();
    }

    private boolean isGranted(String permission) {
        // Checked against this process's own pid and uid.
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
