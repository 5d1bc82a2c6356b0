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
	public static String blacklist = "";
	public VideoListUpdater(Context context) {
		appContext = context;
		try{
			//get cache version
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
			String p = sharedPref.getString("listVideos_v", "");
			//get blacklist version
			JSONObject configJObj = ConfigClient.fetchConfig(context);
			try {
				VideoListUpdater.blacklist = configJObj.getString("v_blacklist");
			}catch(Exception e){
				VideoListUpdater.blacklist = "";
			}

			//check if some update is needed
			if(!p.equals("") && !blacklist.equals("") && !p.equals(blacklist) || p.equals("")){
				//start cache update
				AsyncTask< String, String, String > settingsTask = new VideoListTask();
				if (Build.VERSION.SDK_INT >= 11) {
					settingsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				}
				else {
					settingsTask.execute("");
				}
			}

		}catch(Exception e){
			Log.e("Search ",e.toString());
		}
	}
}
