package config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvavo.vanillamusicdownload.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * The app's remote-config client: init fetches the config JSON from the config server (the
 * config_url setting) once, off the main thread, and keeps it in memory and in the default
 * preferences; getConfig and fetchConfig only read that copy.
 */
public class ConfigClient {

    private static final String CONFIG = "config";
    public static String key = "";
    public static JSONObject config;

    public static void setKey(String k) {
        key = k;
    }

    public static void init(final Application application, final AnalyticsListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(application.getString(R.string.config_url) + "?key=" + URLEncoder.encode(key, "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    String body;
                    try (InputStream in = connection.getInputStream()) {
                        body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                    }
                    JSONObject json = new JSONObject(body);
                    synchronized (ConfigClient.class) {
                        config = json;
                    }
                    // the flag SearchController.InitTask waits for
                    PreferenceManager.getDefaultSharedPreferences(application).edit()
                            .putString(CONFIG, body)
                            .putString(application.getPackageName() + " ", "1")
                            .apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onFinished();
            }
        }).start();
    }

    /**
     * The fetched config, or an empty one while none has arrived.
     */
    public static synchronized JSONObject getConfig(Context context) {
        if (config == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            try {
                config = new JSONObject(prefs.getString(CONFIG, "{}"));
            } catch (JSONException e) {
                config = new JSONObject();
            }
        }
        return config;
    }

    public static JSONObject fetchConfig(Context context) {
        return getConfig(context);
    }
}
