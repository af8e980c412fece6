// Stand-in for the update-dialog library (no registry here serves it): reads the latest version
// from a JSON file, compares its version code with the app's and offers the update in a dialog.
package appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.PackageInfoCompat;

import com.galvadex.mpmpanel.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import updateoptions.DialogType;
import updateoptions.UpdateSource;

/**
 * The JSON holds latestVersion, latestVersionCode, url and releaseNotes (an array of lines). Of the
 * checks that find a newer version, the first and then every Nth shows the dialog; the count is
 * kept in SharedPreferences. The Google Play source cannot be read here, so a check with it ends quietly.
 */
public class AppUpdateDialog {

    private static final String PREFS_NAME = "AppUpdateDialog";
    private static final String PREF_KEY_CHECKS = "checks";
    private static final String PREF_KEY_DO_NOT_SHOW_AGAIN = "do_not_show_again";

    private final Context context;
    private UpdateSource updateSource = UpdateSource.GOOGLE_PLAY;
    private String updateJsonUrl = null;
    private DialogType display = DialogType.DIALOG;
    private int showEvery = 1;
    private String doNotShowAgainText = null;

    public AppUpdateDialog(Context context) {
        this.context = context;
    }

    public AppUpdateDialog setUpdateSource(UpdateSource updateSource) {
        this.updateSource = updateSource;
        return this;
    }

    public AppUpdateDialog setUpdateUrl(String updateJsonUrl) {
        this.updateJsonUrl = updateJsonUrl;
        return this;
    }

    public AppUpdateDialog setDisplay(DialogType display) {
        this.display = display;
        return this;
    }

    public AppUpdateDialog showEvery(int times) {
        this.showEvery = times;
        return this;
    }

    /**
     * Label of the button that stops further dialogs; null leaves the button out.
     */
    public AppUpdateDialog setButtonDoNotShowAgain(String text) {
        this.doNotShowAgainText = text;
        return this;
    }

    /**
     * Fetches the JSON on OkHttp's thread and shows the dialog on the main thread.
     */
    public void start() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (updateSource != UpdateSource.JSON || updateJsonUrl == null
                || prefs.getBoolean(PREF_KEY_DO_NOT_SHOW_AGAIN, false)) {
            return;
        }
        new OkHttpClient().newCall(new Request.Builder().url(updateJsonUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        JSONObject json = new JSONObject(response.body().string());
                        new Handler(Looper.getMainLooper()).post(() -> onUpdateInfo(prefs, json));
                    }
                } catch (JSONException e) {
                } finally {
                    response.close();
                }
            }
        });
    }

    private void onUpdateInfo(SharedPreferences prefs, JSONObject json) {
        long installedVersionCode;
        try {
            installedVersionCode = PackageInfoCompat.getLongVersionCode(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (json.optLong("latestVersionCode", 0) <= installedVersionCode) {
            return;
        }
        int checks = prefs.getInt(PREF_KEY_CHECKS, 0);
        prefs.edit().putInt(PREF_KEY_CHECKS, checks + 1).apply();
        if (checks % showEvery != 0 || display != DialogType.DIALOG
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }

        StringBuilder message = new StringBuilder(
                context.getString(R.string.update_available_message, json.optString("latestVersion")));
        JSONArray notes = json.optJSONArray("releaseNotes");
        for (int i = 0; notes != null && i < notes.length(); i++) {
            message.append("\n").append(notes.optString(i));
        }
        String url = json.optString("url");
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.update_available)
                .setMessage(message)
                .setPositiveButton(R.string.update_now, (dialog, which) ->
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                .setNegativeButton(android.R.string.cancel, null);
        if (doNotShowAgainText != null) {
            builder.setNeutralButton(doNotShowAgainText, (dialog, which) ->
                    prefs.edit().putBoolean(PREF_KEY_DO_NOT_SHOW_AGAIN, true).apply());
        }
        builder.show();
    }
}
