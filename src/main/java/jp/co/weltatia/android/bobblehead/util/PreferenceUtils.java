/*
 * Helpers over the default SharedPreferences. One shows an EditTextPreference's value as its
 * summary and keeps it updated. The others read a stored string and parse it as an int or double,
 * falling back to a default.
 */
package jp.co.weltatia.android.bobblehead.util;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    private PreferenceUtils() {
    }

    /**
     * EditTextPreference の現在値をサマリーに表示し、変更に追従させる
     */
    @SuppressWarnings("deprecation")
    public static void initEditTextPref(PreferenceActivity activity, String key) {
        EditTextPreference pref = (EditTextPreference) activity.findPreference(key);
        pref.setSummary(pref.getText());
        pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning true lets the preference store newValue, so the summary and the stored
                // value stay the same.
                preference.setSummary((String) newValue);
                return true;
            }
        });
    }

    /**
     * 設定値を int で取得する。未設定・数値でない場合は defValue
     */
    public static int getInt(Context context, String key, int defValue) {
        try {
            // A missing key yields "", which fails to parse, as do " " and "abc"; all of these
            // give defValue, while "10" gives 10.
            return Integer.parseInt(getString(context, key));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 設定値を double で取得する。未設定・数値でない場合は defValue
     */
    public static double getDouble(Context context, String key, double defValue) {
        try {
            // parseDouble trims whitespace first, so " 1.5" gives 1.5, but " " is still empty
            // after trimming and gives defValue.
            return Double.parseDouble(getString(context, key));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    private static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }
}
