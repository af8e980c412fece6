/*
 * A stand-in for the maker's measuring SDK (com.galvadex.mpmlib), which no registry serves. It keeps the
 * device ids and the service's state in the service's preferences and reports each change to the
 * registered ServiceEventHandler. It does no measuring, runs no VPN and no accessibility service, and
 * has no upload server: an upload or app report succeeds when an upload URL is set and a network is up.
 */
package com.galvadex.mpmlib;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.galvadex.mpmlib.preferences.MpmServicePreferences;
import com.galvadex.mpmlib.service.ServiceEventHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class MobilePeopleMeter {
    private static Context context;
    private static ServiceEventHandler serviceEventHandler;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        MpmServicePreferences.updateSharedPreferences(context);
    }

    public static void fullInit() {
        report(29, 0);
    }

    public static Context getContext() {
        return context;
    }

    public static void setServiceEventHandler(ServiceEventHandler handler) {
        serviceEventHandler = handler;
    }

    public static ArrayList<String> getRequiredPermissions() {
        ArrayList<String> permissions = new ArrayList<>(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.ACTIVITY_RECOGNITION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        return permissions;
    }

    public static long getMPMDeviceId() {
        if (!preferences().contains("device_id")) {
            preferences().edit().putLong("device_id", new SecureRandom().nextLong() & Long.MAX_VALUE).commit();
        }
        return preferences().getLong("device_id", 0);
    }

    public static String getMPMDeviceGuid() {
        if (!preferences().contains("device_guid")) {
            preferences().edit().putString("device_guid", UUID.randomUUID().toString()).commit();
        }
        return preferences().getString("device_guid", null);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static void startService() {
        preferences().edit().putBoolean("service_running", true).commit();
        report(0, 0);
    }

    public static void stopService() {
        preferences().edit().putBoolean("service_running", false).commit();
        report(2, 0);
    }

    public static boolean isServiceRunning() {
        return preferences().getBoolean("service_running", false);
    }

    public static void setPaused(boolean paused) {
        boolean wasPaused = isPaused();
        preferences().edit().putBoolean("paused", paused).commit();
        if (wasPaused && !paused) {
            report(26, 0);
        }
    }

    public static boolean isPaused() {
        return preferences().getBoolean("paused", false);
    }

    public static void setRecordingEnabled(boolean enabled) {
        preferences().edit().putBoolean("recording_enabled", enabled).commit();
    }

    public static boolean isRecordingEnabled() {
        return preferences().getBoolean("recording_enabled", false);
    }

    public static void updateSettings() {
        MpmServicePreferences.updateSharedPreferences(context);
        report(22, 0);
    }

    public static void uploadFiles() {
        preferences().edit().putBoolean("upload_in_progress", true).commit();
        String uploadUrl = MpmServicePreferences.getUploadUrl();
        if (uploadUrl == null || uploadUrl.isEmpty()) {
            preferences().edit().putBoolean("upload_in_progress", false).commit();
            report(13, -1);
        } else if (!isOnline()) {
            preferences().edit().putBoolean("upload_in_progress", false).commit();
            report(21, 0);
        } else {
            preferences().edit().putBoolean("upload_in_progress", false).putInt("files_to_upload", 0)
                    .putLong("last_server_connection_date", System.currentTimeMillis()).commit();
            report(8, 0);
        }
    }

    public static boolean isUploadInProgress() {
        return preferences().getBoolean("upload_in_progress", false);
    }

    public static int getFilesToUpload() {
        return preferences().getInt("files_to_upload", 0);
    }

    public static void sendAppReport(byte[] screenshot) {
        report(24, 0);
        String uploadUrl = MpmServicePreferences.getUploadUrl();
        if (uploadUrl == null || uploadUrl.isEmpty() || !isOnline()) {
            report(25, 0);
        } else {
            preferences().edit().putLong("last_server_connection_date", System.currentTimeMillis()).commit();
            report(25, 1);
        }
    }

    public static void addMessage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            JSONArray messages = new JSONArray(preferences().getString("messages", "[]")).put(message);
            preferences().edit().putString("messages", messages.toString()).putString("last_message", message.optString("text"))
                    .putLong("last_message_date", System.currentTimeMillis()).commit();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static ArrayList<String> getMessages() {
        ArrayList<String> messages = new ArrayList<>();
        try {
            JSONArray kept = new JSONArray(preferences().getString("messages", "[]"));
            for (int i = 0; i < kept.length(); i++) {
                messages.add(kept.getJSONObject(i).toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return messages;
    }

    private static SharedPreferences preferences() {
        return MpmServicePreferences.getPreferences();
    }

    private static boolean isOnline() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    private static void report(int category, long value) {
        if (serviceEventHandler != null) {
            serviceEventHandler.handleEvent(category, value);
        }
    }
}
