/*
 * Keeps the panel's login and operator data in the SharedPreferences returned by
 * SharedPrefsProvider, storing model objects as Gson JSON strings. Every write commits
 * synchronously. Operator info is saved together with its save time and expires ten days later,
 * after which the getter returns a marker model instead of the stored one. Clearing operator info
 * zeroes that time, so the marker is returned from then on.
 */
package app.wiring;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;
import com.google.gson.Gson;

import prefs.SharedPrefsProvider;

import permissions.PermissionMasks;

public class PreferencesStore {
    /**
     * Set once in the constructor; every method reads and writes this one preferences file.
     */
    private SharedPreferences prefs = null;

    public PreferencesStore(
            Context context) {
        prefs = SharedPrefsProvider.get(context);
    }

    /**
     * Returns an empty string when no household id was saved.
     */
    public String getHouseholdId() {
        return prefs.getString("PREF_KEY_HOUSEHOLD_ID_VALUE", "");
    }
    public LoginDataModel getLoginData() {
        // Returns null if the data was never saved or has been cleared; malformed JSON makes Gson
        // throw JsonSyntaxException.
        String loginDataJSON = prefs.getString("PREF_KEY_LOGIN_DATA", null);
        if (loginDataJSON != null) {
            Gson gson = new Gson();
            return gson.fromJson(loginDataJSON, LoginDataModel.class);
        } else
            return null;
    }

    /**
     * The ten-day limit is computed in int arithmetic: 1000*60*60*24*10 is 864,000,000 ms, which
     * is within int range, so the long holds the full ten days.
     */
    public OperatorLoginInfoModel getOperatorLoginInfo() {
        // Ten days
        long TEN_DAYS_DELTA = 1000 * 60 * 60 * 24 * 10;

        // Defaults to 0, so info that was never saved, or was cleared, always counts as expired.
        long saveTime = prefs.getLong("PREF_KEY_LOGIN_OPERATOR_INFO_TIMESTAMP", 0);
        if (System.currentTimeMillis() - saveTime > TEN_DAYS_DELTA) {
            OperatorLoginInfoModel operatorLoginInfoModel = new OperatorLoginInfoModel();
            // The marker model has amount100 set to -1234 and no other field set here.
            operatorLoginInfoModel.amount100 = -1234;
            return operatorLoginInfoModel;
        }

        // Reached only within ten days of the last save; returns null if the JSON key is absent.
        String operatorLoginInfoJSON = prefs.getString("PREF_KEY_LOGIN_OPERATOR_INFO", null);
        if (operatorLoginInfoJSON != null) {
            Gson gson = new Gson();
            return gson.fromJson(operatorLoginInfoJSON, OperatorLoginInfoModel.class);
        } else
            return null;
    }

    /**
     * Returns -1 when no value was saved.
     */
    public Integer getAccessPercent() {
        return prefs.getInt("PREF_KEY_ACCESS_PERCENT_VALUE", -1);
    }

    /**
     * Returns 0 when no mask was saved; the default mask comes from PermissionMasks instead.
     */
    public Long getEnabledPermissionMask() {
        return prefs.getLong("PREF_KEY_ENABLED_PERMISSION_MASK", 0);
    }

    public Long getDefaultPermissionMask() {
        return PermissionMasks.DEFAULT_PERMISSION_MASK;
    }

    public void setHouseholdId(String householdId) {
        // commit writes synchronously. Its boolean result is ignored here and in every setter
        // below.
        prefs.edit().putString("PREF_KEY_HOUSEHOLD_ID_VALUE", householdId).commit();
    }

    public void setLoginData(LoginDataModel loginData) {
        Gson gson = new Gson();
        String loginDataJSON = gson.toJson(loginData);
        prefs.edit().putString("PREF_KEY_LOGIN_DATA", loginDataJSON).commit();
    }

    public void setLoginHash(String loginHash) {
        prefs.edit().putString("PREF_KEY_LOGIN_HASH", loginHash).commit();
    }

    public void setOperatorLoginInfo(OperatorLoginInfoModel operatorLoginInfo) {
        Gson gson = new Gson();
        String operatorLoginInfoJSON = gson.toJson(operatorLoginInfo);
        // The JSON and the save time go in one commit, so they always change together.
        prefs.edit().putString("PREF_KEY_LOGIN_OPERATOR_INFO", operatorLoginInfoJSON)
                .putLong("PREF_KEY_LOGIN_OPERATOR_INFO_TIMESTAMP", System.currentTimeMillis()).commit();
    }

    public void setAccessPercent(int accessPercent) {
        prefs.edit().putInt("PREF_KEY_ACCESS_PERCENT_VALUE", accessPercent).commit();
    }

    public void setEnabledPermissionMask(Long mask) {
        // Unboxes mask, so a null argument throws NullPointerException.
        prefs.edit().putLong("PREF_KEY_ENABLED_PERMISSION_MASK", mask).commit();
    }

    public void clearOperatorInfo() {
        // Putting null removes the info key. The zero timestamp then makes getOperatorLoginInfo
        // return the marker rather than null.
        prefs.edit()
                .putString("PREF_KEY_LOGIN_OPERATOR_INFO", null)
                .putLong("PREF_KEY_LOGIN_OPERATOR_INFO_TIMESTAMP", 0)
                .commit();
    }

    public void clearLoginData() {
        // Putting null removes the key, so getLoginData returns null afterwards.
        prefs.edit().putString("PREF_KEY_LOGIN_DATA", null).commit();
    }
}
