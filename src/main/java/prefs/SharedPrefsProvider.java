/*
 * Single access point to the default SharedPreferences, used by FlagStore and LicenseAcceptor for
 * the licence flag.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences.
 */
public final class SharedPrefsProvider {

    public static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
