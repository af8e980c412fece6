package app.device;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.VpnService;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;

import java.util.Arrays;

/**
 * Answers from the system what this device and app offer (has*) and the states AppConfig does not
 * read (VPN, battery optimizations, activity recognition). Nothing is cached: every call asks again.
 */
public class DeviceCapabilities {

    private final Context context;

    public DeviceCapabilities(Context context) {
        this.context = context;
    }

    /**
     * Runtime permissions and battery optimizations exist from Android 6.
     */
    public boolean isAccessCheckSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Below target 23 every permission is granted at install, so there is nothing to check.
     */
    public boolean isAccessCheckEnabled() {
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
    }

    public boolean hasVpnService() {
        return hasService(VpnService.SERVICE_INTERFACE);
    }

    /**
     * The consent screen to show, or null once the participant has agreed.
     */
    public Intent getVpnPrepareIntent() {
        return VpnService.prepare(context);
    }

    public boolean isVpnPrepared() {
        return getVpnPrepareIntent() == null;
    }

    public boolean isVpnRunning() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;
            }
        }
        return false;
    }

    public boolean isVpnReady() {
        return isVpnPrepared() && isVpnRunning();
    }

    public boolean hasIbo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * True while the app is still subject to battery optimizations.
     */
    public boolean isIboDisabled() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return !pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public boolean hasAppUsage() {
        return isRequested(Manifest.permission.PACKAGE_USAGE_STATS);
    }

    public boolean hasAccessibilityService() {
        return hasService(AccessibilityService.SERVICE_INTERFACE);
    }

    public boolean hasLocationTracker() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    public boolean hasLocationPermission() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
    }

    public boolean hasRecordAudio() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    /**
     * Exact alarms need a special access from Android 12.
     */
    public boolean hasScheduleExact() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * Activity recognition is a runtime permission from Android 10.
     */
    public boolean hasActivityRecognition() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public boolean isActivityRecognitionGranted() {
        return context.checkPermission(Manifest.permission.ACTIVITY_RECOGNITION, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isRequested(String permission) {
        try {
            String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested != null && Arrays.asList(requested).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A service of this app that answers the given interface, as the VPN and accessibility
     * services declare in the manifest.
     */
    private boolean hasService(String action) {
        return !context.getPackageManager().queryIntentServices(new Intent(action).setPackage(context.getPackageName()), 0).isEmpty();
    }
}
