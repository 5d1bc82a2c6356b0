/*
 * Turns an audio Uri handed to the activity into a FileItem on a background task, shows its title,
 * and lets the user queue it through PlaybackService to play or save. Media-store content Uris are
 * looked up through their stored file path, other content Uris are first copied into a temporary
 * cache file, and file Uris are queried by path. A failed or empty lookup closes the activity, and
 * cancel stops the load and closes it too.
 */
package com.renvavo.vanillamusicdownload;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import ia.PlaybackItem;
import ia.FileItem;
import ia.MediaFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AudioPickerActivity extends PlaybackActivity {

    public Button cancelButton;
    public Button saveButton;
    public Button playButton;
    public TextView titleText;
    public ProgressBar progressBar;

    public LoadAudioTask loadTask;
    public FileItem fileItem;

    /**
     * Runs loadSongInfo off the main thread and reports back on the main thread through
     * onPostExecute.
     */
    public class LoadAudioTask extends AsyncTask<Uri, Void, FileItem> {

        @Override
        public FileItem doInBackground(Uri...args) {
            return loadSongInfo(args[0]);
        }

        public final FileItem loadSongInfo(Uri uri) {
            // Starts with id -1; whether or not a cursor row fills it in, isValid decides if null
            // is returned instead.
            FileItem item = new FileItem(-1L);
            try {
                Cursor c = null;
                // A Uri with no scheme, or a content Uri with no host, throws here; the catch
                // prints it and the null result closes the activity.
                if (uri.getScheme().equals("content")) {
                    if (uri.getHost().equals("media")) {
                        c = queryMediaStore(uri);
                    } else {
                        c = copyToCache(uri);
                    }
                }
                // Only the content and file schemes are handled; any other scheme leaves the
                // cursor null.
                if (uri.getScheme().equals("file")) {
                    c = MediaFactory.queryFile(uri.getPath());
                }
                if (c != null) {
                    // Only the first row is read.
                    if (c.moveToNext()) {
                        item.populate(c);
                    }
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return !item.isValid() ? null : item;
        }

        public final Cursor queryMediaStore(Uri uri) {
            // Asks the provider for the DATA column alone, the stored file path, then runs a new
            // query on that path so the item gets every FileItem column.
            Cursor c = getContentResolver().query(uri, new String[] {
                    MediaStore.Audio.Media.DATA
            }, null, null, null);
            Cursor songInfo = null;
            if (c != null) {
                if (c.moveToNext()) {
                    String data = c.getString(0);
                    if (data != null) {
                        songInfo = MediaFactory.buildFileQuery(data, FileItem.PROJECTION, false).runQuery(getApplicationContext());
                    }
                }
                c.close();
            }
            return songInfo;
        }

        public final Cursor copyToCache(Uri uri) {
            InputStream in = null;
            OutputStream out = null;
            File cacheFile = null;
            try {
                // Copies in 8192-byte chunks and checks for cancel after each write, so a
                // cancelled task stops within one chunk and its partial file is deleted.
                byte[] buf = new byte[8192];
                int len;
                in = getContentResolver().openInputStream(uri);
                try {
                    cacheFile = File.createTempFile("cached-download-", ".bin", getCacheDir());
                    out = new FileOutputStream(cacheFile);
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        if (isCancelled()) throw new IOException("Canceled");
                    }
                    // deleteOnExit is set only after a full copy; the file lives in the app cache
                    // directory.
                    cacheFile.deleteOnExit();
                } catch (IOException e) {
                    // A failed or cancelled copy deletes the partial file and clears cacheFile, so
                    // no query is run and null is returned.
                    if (cacheFile != null) {
                        cacheFile.delete();
                    }
                    cacheFile = null;
                }
            } catch (IOException e) {
                // the stream could not be opened, nothing was cached
            } finally {
                if (in != null) {
                    try { in.close(); } catch (IOException e) {}
                }
                if (out != null) {
                    try { out.close(); } catch (IOException e) {}
                }
            }
            // The cursor reads the cached copy, so the item's path points into the cache, not at
            // the original Uri.
            return cacheFile != null ? MediaFactory.queryFile(cacheFile.getPath()) : null;
        }

        /**
         * The item is null when loading failed. A cancelled task does
         * not reach here, because AsyncTask calls onCancelled instead.
         */
        @Override
        public void onPostExecute(FileItem item) {
            onLoadFinished(item);
        }
    }

    /**
     * Called on the main thread from onPostExecute.
     */
    public void onLoadFinished(FileItem item) {
        showSongInfo(item);
    }

    public final void showSongInfo(FileItem item) {
        fileItem = item;
        if (item == null) {
            finish();
            return;
        }

        // Save is enabled only if the playback service is already running, while play is enabled
        // for any loaded item.
        if (PlaybackService.isRunning()) {
            saveButton.setEnabled(true);
        }
        playButton.setEnabled(true);

        String name = item.title;
        // An empty title shows the file name from the path instead; for example, /music/a.mp3
        // shows a.mp3.
        if ("".equals(item.title)) {
            name = new File(item.path).getName();
        }
        titleText.setText(name);
        titleText.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Save sets mode 2 and falls into play's branch; play alone gets 0, since -1 means no
        // button has set a mode yet.
        int playbackMode = -1;
        switch (v.getId()) {
            case R.id.save:
                playbackMode = 2;
                // falls through
            case R.id.play:
                if (playbackMode == -1) {
                    playbackMode = 0;
                }
                FileItem song = fileItem;
                PlaybackItem item;
                // A negative id, such as the -1 an item starts with, means the song is queued by
                // its path; otherwise it is queued by id.
                if (song.id < 0) {
                    item = MediaFactory.buildFileQuery(song.path, FileItem.PROJECTION, false);
                } else {
                    item = MediaFactory.buildQuery(4,
                            song.id, FileItem.PROJECTION, null);
                }
                item.mode = playbackMode;
                PlaybackService.get(this).addSongs(item);
                finish();
                break;
            default:
                // Any other view, here the cancel button, cancels the load without interrupting
                // it; AsyncTask then skips onPostExecute.
                loadTask.cancel(false);
                finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        if (i == null) {
            finish();
            return;
        }

        // When requestStoragePermission returns true, the activity closes before any layout or
        // load.
        if (PermissionRequestActivity.requestStoragePermission(this, i)) {
            finish();
            return;
        }

        Uri uri = i.getData();
        if (uri == null) {

            finish();
            return;
        }

        // The views are looked up before execute, so onPostExecute finds them assigned.
        loadTask = new LoadAudioTask();

        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_audio_picker);

        cancelButton = findViewById(R.id.cancel);
        cancelButton.setEnabled(true);
        cancelButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(this);
        titleText = findViewById(R.id.title);
        progressBar = findViewById(R.id.progress);

        loadTask.execute(uri);
    }
}
