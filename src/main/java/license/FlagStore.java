package license;

import com.galvadex.mpmlib.MobilePeopleMeter;

import prefs.SharedPrefsProvider;

/**
 * The licence acceptance, kept in the app's preferences under the key that LicenseAcceptor writes.
 */
public class FlagStore {

    public static boolean isLicenseAccepted() {
        return SharedPrefsProvider.get(MobilePeopleMeter.getContext()).getBoolean(LicenseAcceptor.PREF_KEY_LICENSE_ACCEPTED, false);
    }

    public static void setLicenseAccepted(boolean accepted) {
        SharedPrefsProvider.get(MobilePeopleMeter.getContext()).edit().putBoolean(LicenseAcceptor.PREF_KEY_LICENSE_ACCEPTED, accepted).commit();
    }
}
