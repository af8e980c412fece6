/*
 * Sets and clears the licence flag in the default preferences.
 */
package license;

import android.content.Context;

import com.galvadex.mpmdagger.app.config.AppConfig;

import app.wiring.MpmSettings;
import app.wiring.PreferencesStore;
import prefs.SharedPrefsProvider;

/**
 * Records the licence acceptance; revoke also clears the stored login, so the next start goes to
 * login.
 */
public class LicenseAcceptor {
    /**
     * Package-private, so FlagStore in the same package reads the very key written here.
     */
    static final String PREF_KEY_LICENSE_ACCEPTED = "PREF_KEY_LICENSE_ACCEPTED";

    public void accept(Context context, AppConfig config) {
        // commit writes synchronously, so a FlagStore read made right after sees the new value.
        SharedPrefsProvider.get(context).edit().putBoolean(PREF_KEY_LICENSE_ACCEPTED, true).commit();
    }

    public void revoke(Context context, AppConfig config) {
        SharedPrefsProvider.get(context).edit().putBoolean(PREF_KEY_LICENSE_ACCEPTED, false).commit();
        // After the flag is cleared, the stored login data, the household id, the MpmSettings URLs
        // and the login value are overwritten as well.
        PreferencesStore store = new PreferencesStore(context);
        store.clearLoginData();
        store.setHouseholdId("");
        MpmSettings settings = new MpmSettings();
        settings.setUrls("", "");
        settings.setLoginValue("");
    }
}
