package obdelio.imagetopdf.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one app-private preferences file; every setter commits its change immediately through the
 * editor shared by all calls.
 */
public class Preference {
    // Shared preferences file name
    private static final String PREF_NAME = "dev.instapicaso";
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Constructor
    public Preference(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    // Set Boolean Key Value
    public void setBoolean(String kName, Boolean kValue) {
        editor.putBoolean(kName, kValue);
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }

    // Get Boolean Key Value
    public Boolean getBoolean(String kName) {
        // Missing keys read as false here, 0 from getInteger and null from getString.
        return pref.getBoolean(kName, false);
    }

    // Set Integer Key Value
    public void setInteger(String kName, Integer kValue) {
        editor.putInt(kName, kValue);
        editor.commit();
    }

    // Get Integer Key Value
    public Integer getInteger(String kName) {
        return pref.getInt(kName, 0);
    }

    // Set String Key Value
    public void setString(String kName, String kValue) {
        editor.putString(kName, kValue);
        editor.commit();
    }

    // Get String Key Value
    public String getString(String kName) {
        return pref.getString(kName, null);
    }


    // Clear Prefrence
    public void clearPrefrence() {
        editor.clear();
        editor.commit();
    }


}
