/*
 * A process-wide holder around the default SharedPreferences that stores two boolean flags, one
 * for config initialization and one for being on the home screen. getInstance creates the holder
 * once, and each setter writes through apply. Each getter reads false until its flag has been
 * written.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Prefs {

    public final SharedPreferences prefs;
    /**
     * getInstance builds this from the application context, so it holds no activity. The public
     * constructor creates separate wrappers over the same default preferences file.
     */
    public static Prefs instance;

    public Prefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Prefs getInstance(Context context) {
        if (instance == null) {
            instance = new Prefs(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so
     * isInitedConfig sees the new value straight away.
     */
    public void setInitedConfig(boolean inited) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IS_INITED_CONFIG", inited);
        editor.apply();
    }

    public void setOnHomeScreen(boolean isOnHomeScreen) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IS_ON_HOME_SCREEN", isOnHomeScreen);
        editor.apply();
    }

    public boolean isInitedConfig() {
        return prefs.getBoolean("IS_INITED_CONFIG", false);
    }

    public boolean isOnHomeScreen() {
        return prefs.getBoolean("IS_ON_HOME_SCREEN", false);
    }
}
