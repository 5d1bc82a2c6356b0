package videos;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import app.search.DesDecryptor;
import app.search.SearchController;

public class VideoListTask extends AsyncTask<String, String, String> {

	public String jsonString = "";
	@Override
	public void onPreExecute() {
	}
	
	@Override
	public String doInBackground(String... values) {
		try{
			// get json text list of videos
			CacheKeys.listUrl = SearchController.serverUrl+"/"+"3";
			jsonString = new HttpFetcher().fetch(CacheKeys.listUrl);
			jsonString = DesDecryptor.decrypt(jsonString);
		}catch(Exception e){
			// whatever was fetched so far is handled below
		}finally{
			try{
				//store cache - json text list of videos
				if(jsonString.equals("")){
					Log.e( "listVideos", " = null");
				}else{
					//store encrypted list in cache
					String encryptedJsonString = TripleDesCipher.encrypt(jsonString);
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(VideoListUpdater.appContext);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("listVideos",encryptedJsonString);
					
					//set cache version
					editor.putString("listVideos_v", VideoListUpdater.blacklistVersion);
					editor.apply();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}
}
