package app.search;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nodeapi.server.NodeApi;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.search2.SearchTask;

import videos.TripleDesCipher;
import videos.VideoListUpdater;

import network.HttpClient;
import config.ConfigClient;
import resolver.StreamUrlResolver;
import model.DownloadTask;
import app.search3.XiamiSongParser;
import songs.SongListLoader;
import openmusic.OpenMusicSource;
import netmusic.NetMusicSource;
import musicsearch.MusicSearchSource;

public class SearchController {

    static {
        TripleDesCipher.decrypt("");
    }

    public static String searchEnabledKey = TripleDesCipher.decrypt( "");
    public static String sourceKey = TripleDesCipher.decrypt( "");
    public static String debugKey = TripleDesCipher.decrypt( "");
    public static String resolveEnabledKey = TripleDesCipher.decrypt( "");
    public static String secureKey = TripleDesCipher.decrypt( "");

    static {
        TripleDesCipher.decrypt("");
    }

    public static String ccmixterSourceName = TripleDesCipher.decrypt( "");
    public static String archiveSourceName = TripleDesCipher.decrypt( "");
    public static String localSourceName = TripleDesCipher.decrypt( "");
    public static String archiveMetadataSourceName = TripleDesCipher.decrypt( "");

    public static Application application;
    public static String serverUrl = "";
    public static int serverPort = 0;

    public HttpClient client = new HttpClient();

    public volatile boolean filesLoaded = false;
    public JSONArray files;

    public volatile String resultLink = "";

    public static class InitTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {

            String flag = "";
            // Poll the ready flag in the preferences for up to 5 seconds
            for (int i = 0; i < 50; i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                flag = PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext()).getString(application.getApplicationContext().getPackageName() + " ", "");
                if (flag.equals("1")) {
                    break;
                }
            }
            try {

                JSONObject remoteConfig= ConfigClient.getConfig(application);
                String usingY = remoteConfig.getString("usingY");
                String usingSearchWebClient = remoteConfig.getString("usingSearchWebClient");
                if (usingY.equals("0") && (usingSearchWebClient.equals("ccmixter") || usingSearchWebClient.equals("archive") || usingSearchWebClient.equals("freemusicarchive"))){
                    return "";
                }
            }catch (Exception ex){

            }
            new VideoListUpdater(application.getApplicationContext());
            new NodeApi().startWithPort(application.getApplicationContext(), serverPort);
            return null ;
        }
    }

    public static void initialize( Application app, int port){
        application = app;
        serverPort =port;
        InitTask task = new InitTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            task.execute("");
        }
    }


    public static void connectNodeApi(final Application app){
        if (!serverUrl.equals("") && serverUrl.startsWith("https://")){
            initialize(app, NodeApi.port);
        }
    }

    public static void setServerUrl(String url){
        serverUrl = url;
    }

    public ArrayList<DownloadTask> search(final String query,final Activity context){
        ArrayList<DownloadTask> results = new ArrayList<>();
        JSONObject remoteConfig= ConfigClient.getConfig(context.getApplicationContext());
        String usingY = "0";
        try {
            usingY = remoteConfig.getString( "");
        }catch (Exception ex){

        }
        String searchEnabled = "1";
        try {
            searchEnabled = remoteConfig.getString(searchEnabledKey);
        }catch (Exception ex){

        }
        String source = "ccmixter";
        try {
            source = remoteConfig.getString(sourceKey);
        }catch (Exception ex){

        }
        String usingSearchWebClient = "1";
        try {
            usingSearchWebClient = remoteConfig.getString("");
        }catch (Exception ex){

        }
        try{
            if (searchEnabled.equals("1")){
                if (AppConfig.isOnlineMode()){
                    String songName = URLEncoder.encode(query, "UTF-8");
                    return new OpenMusicSource().search(songName);
                }

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "USER_SERACH_");
                bundle.putString("keyword", query);

                if (usingY.equals("1")){
                    bundle.putString("", "0");
                }

                if (usingY.equals("1")){
                    if (usingSearchWebClient.equals("1")) {
                        MusicSearchSource musicSearchSource = new MusicSearchSource();
                        String songName = URLEncoder.encode(query, "UTF-8");
                        long currentTime = System.currentTimeMillis();
                        results = musicSearchSource.search(context, songName + " music");
                        long timeSpend = System.currentTimeMillis() - currentTime;
                        bundle.putInt("", (int) timeSpend);
                        bundle.putString("", "0");
                    }
                }else{
                    if (source.equals(ccmixterSourceName)) {
                        String songName = URLEncoder.encode(query, "UTF-8");
                        XiamiSongParser xiamiSongParser = new XiamiSongParser();
                        long currentTime = System.currentTimeMillis();
                        results = xiamiSongParser.parseSongList(context, songName);
                        long timeSpend = System.currentTimeMillis()-currentTime;
                        bundle.putInt("", (int) timeSpend);
                        bundle.putString("", "1");
                    }

                    if (source.equals(archiveSourceName)) {
                        String songName = URLEncoder.encode(query, "UTF-8");
                        SongListLoader songListLoader = new SongListLoader();
                        long currentTime = System.currentTimeMillis();
                        results = songListLoader.parseSongList(context, songName);
                        long timeSpend = System.currentTimeMillis()-currentTime;
                        bundle.putInt("", (int) timeSpend);
                        bundle.putString("", "2");
                    }

                    if (source.equals(localSourceName)) {
                        String songName = URLEncoder.encode(query, "UTF-8");
                        OpenMusicSource openMusicSource = new OpenMusicSource();
                        long currentTime = System.currentTimeMillis();
                        results = openMusicSource.search(songName);
                        long timeSpend = System.currentTimeMillis()-currentTime;
                        bundle.putInt("", (int) timeSpend);
                        bundle.putString("", "3");
                    }

                    if (source.equals(archiveMetadataSourceName)) {
                        String songName = URLEncoder.encode(query, "UTF-8");
                        NetMusicSource netMusicSource = new NetMusicSource();
                        long currentTime = System.currentTimeMillis();
                        results = netMusicSource.search(songName);
                        long timeSpend = System.currentTimeMillis()-currentTime;
                        bundle.putInt("", (int) timeSpend);
                        bundle.putString("", "4");
                    }

                    if (source.equals("freemusicarchive")) {
                        String songName = URLEncoder.encode(query, "UTF-8");
                        SearchTask searchTask = new SearchTask();
                        long currentTime = System.currentTimeMillis();
                        results = searchTask.search(songName);
                        long timeSpend = System.currentTimeMillis()-currentTime;
                        bundle.putInt("", (int) timeSpend);
                        bundle.putString("", "5");
                    }
                }

                try {
                    if (results != null && results.size() != 0) {
                        bundle.putInt("r_count", results.size());
                        ArrayList <String> r_ids = new ArrayList<String>();
                        ArrayList <String> r_names = new ArrayList<String>();
                        for (int i=0;i<results.size();i++){
                            DownloadTask downloadTask = results.get(i);
                            r_ids.add(downloadTask.getId());
                            r_names.add(downloadTask.getName());
                        }
                        bundle.putStringArrayList("r_ids", r_ids);
                        bundle.putStringArrayList("r_names", r_names);
                        FirebaseAnalytics.getInstance(context).logEvent("USER_SEARCH_", bundle);
                    }else{
                        bundle.putInt("r_count", 0);
                        FirebaseAnalytics.getInstance(context).logEvent("USER_SEARCH_", bundle);
                        FirebaseAnalytics.getInstance(context).logEvent("USER_SEARCH_FAILSE_", bundle);
                    }
                }catch (Exception ex){
                    Log.e("search", ex.toString());
                }
            }else{
                try {
                    Thread.sleep(2000);
                }catch (Exception ex){

                }
            }
        }catch (Exception ex){
            Log.e("search", ex.toString());
        }
        return results;
    }

    public String resolveTrackLink(DownloadTask downloadTask, Context context){
        String realLink = "";
        if (downloadTask.getSource().equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "getlink");
            bundle.putString("", downloadTask.getId());

            JSONObject remoteConfig= ConfigClient.getConfig(context);

            boolean debuggable = false;
            try{
                debuggable = remoteConfig.getBoolean(debugKey);
            }catch (Exception ex){

            }

            boolean resolveEnabled = true;

            try {
                resolveEnabled = remoteConfig.getBoolean(resolveEnabledKey);
            }catch (Exception ex){

            }

            boolean secure = true;
            try{
                secure = remoteConfig.getBoolean(secureKey);
            }catch (Exception ex){

            }

            if (resolveEnabled){

                long currentTime = System.currentTimeMillis();
                realLink = StreamUrlResolver.resolve(downloadTask.getId(), secure);
                long timeSpend = System.currentTimeMillis()-currentTime;
                bundle.putInt("", (int) timeSpend);
                bundle.putString("", "0");
                if (realLink!= null && !realLink.equals("")) {
                    bundle.putInt("", 1);
                }else{
                    bundle.putInt("", 0);
                    FirebaseAnalytics.getInstance(context).logEvent("", bundle);
                }
                FirebaseAnalytics.getInstance(context).logEvent("", bundle);

                return realLink;
            }

        }else{
            if (downloadTask.getSource().equals(localSourceName)){
                return downloadTask.getLink();
            }

            if (downloadTask.getSource().equals(ccmixterSourceName)){
                XiamiSongParser xiamiSongParser = new XiamiSongParser();
                return xiamiSongParser.getFileName(downloadTask);
            }



            if (downloadTask.getSource().equals(archiveSourceName)) {
                SongListLoader songListLoader = new SongListLoader();
                return songListLoader.fetchSongUrl(downloadTask);
            }

            // get download link from archive metadata api
            if (downloadTask.getSource().equals(archiveMetadataSourceName)) {
                return fetchArchiveLinks(downloadTask.getId());
            }

        }

        return realLink;
    }

    public String fetchArchiveLinks(final String archiveName){
        resultLink = "";
        filesLoaded = false;
        files = new JSONArray();

        long currentTime = System.currentTimeMillis();

        new AsyncTask<JSONObject, Void, JSONObject>() {

            @Override
            public JSONObject doInBackground(JSONObject... objects) {
                return client.getJson("https://archive.org/metadata/" + archiveName);
            }

            @Override
            public void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                try {
                    files = jsonObject.getJSONArray("files");

                    for (int i=0;i<files.length();i++){
                        if (files.getJSONObject(i).getString("name").contains("") && !files.getJSONObject(i).has("private")){
                            resultLink = "https://archive.org/download/" +
                                    archiveName + "/" +
                                    files.getJSONObject(i).getString("name").replace(" ", "%20");
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                } finally {
                    filesLoaded = true;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        // Wait up to 10 seconds for the metadata request to finish
        while (!filesLoaded && System.currentTimeMillis()- currentTime<10000){
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return resultLink;
    }
}
