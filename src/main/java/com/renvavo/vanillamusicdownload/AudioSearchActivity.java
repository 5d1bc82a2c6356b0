/*
 * Handles a play-from-search intent. A background task builds a search query from the given text,
 * replaces the playback queue with its results and starts playback when anything matched, then the
 * activity closes. Any other action, a storage permission request or a failure while reading the
 * intent also closes it.
 */
package com.renvavo.vanillamusicdownload;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Window;

import ia.PlaybackItem;
import ia.FileItem;
import ia.SearchRequest;

public class AudioSearchActivity extends PlaybackActivity {

    public SearchTask searchTask;

    public class SearchTask extends AsyncTask<String, Void, Void> {

        @Override
        public Void doInBackground(String... args) {
            Context appContext = getApplicationContext();

            SearchRequest searchRequest = new SearchRequest(appContext,
                    4, null, null);

            searchRequest.setQuery(args[0]);

            PlaybackItem item = searchRequest.buildQuery(FileItem.PROJECTION);
            item.mode = 0;

            PlaybackService service = PlaybackService.get(appContext);
            // Pausing, setting the mode and clearing the queue before adding means the queue holds
            // only the search results when play is considered.
            service.pause();
            service.setMode(2);
            service.clearQueue();
            service.addSongs(item);
            // With no matches nothing is played and the service stays paused.
            if (service.getSongCount() > 0) {
                service.play();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs on the main thread after the queue work, so the activity closes only once that
            // work is done.
            onSearchDone();
        }
    }

    public void onSearchDone() {
        closeActivity();
    }

    public final void closeActivity() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = getIntent();

            String action = intent == null ? null : intent.getAction();
            // A null intent, or any other action, closes the activity at once.
            if (action == null ||
                    !action.equals(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH)) {
                finish();
                return;
            }

            if (PermissionRequestActivity.requestStoragePermission(this, intent)) {
                finish();
                return;
            }

            // Called before any content is set; the activity never sets a layout.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            Bundle bundle = intent.getExtras();
            // With no extras this throws; the catch below logs it and closes the activity.
            String query = bundle.getString(SearchManager.QUERY);

            searchTask = new SearchTask();
            searchTask.execute(query);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
