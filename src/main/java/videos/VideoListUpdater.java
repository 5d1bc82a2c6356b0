/*
 * On construction it stores the context, reads the cached list version from default shared
 * preferences and reads the blacklist version from the fetched config. When a refresh is needed it
 * starts VideoListTask. That task later saves the encrypted list together with blacklistVersion,
 * so both statics must be set before it starts.
 */
package videos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONObject;

import config.ConfigClient;

public class VideoListUpdater {
	public static Context appContext;
	public static String blacklistVersion = "";
	public VideoListUpdater(Context context) {
		appContext = context;
		try{
			//get cache version
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
			String cachedVersion = sharedPref.getString("listVideos_v", "");
			//get blacklist version
			JSONObject config = ConfigClient.fetchConfig(context);
			try {
				// A missing v_blacklist key leaves the version empty, and an empty version on its
				// own never triggers a refresh.
				VideoListUpdater.blacklistVersion = config.getString("v_blacklist");
			}catch(Exception e){
				VideoListUpdater.blacklistVersion = "";
			}

			//check if some update is needed
			if(!cachedVersion.equals("") && !blacklistVersion.equals("") && !cachedVersion.equals(blacklistVersion) || cachedVersion.equals("")){
				//start cache update
				AsyncTask< String, String, String > listTask = new VideoListTask();
				// From Honeycomb on, the thread pool executor runs the task alongside other
				// AsyncTasks instead of on the serial default.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				}
				else {
					listTask.execute("");
				}
			}

		}catch(Exception e){
			Log.e("Search ",e.toString());
		}
	}
}
