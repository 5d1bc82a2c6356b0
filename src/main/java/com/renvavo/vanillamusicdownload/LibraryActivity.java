/*
 * Lists the regular files of Download/MusicDownload on external storage, in path order, into a
 * list the adapter shows, rebuilding it on every resume and after each removal. Row actions come
 * back through FileActionListener: removal deletes the file and relists, play builds a file query
 * for the path and hands it to PlaybackService as a new queue.
 */
package com.renvavo.vanillamusicdownload;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.online.SearchOnlineActivity;
import com.renvavo.vanillamusicdownload.Utils.firebase.FirebaseEventLogger;
import com.renvavo.vanillamusicdownload.base.BaseActivity;
import com.renvavo.vanillamusicdownload.timer.TimerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.files.FileActionListener;
import app.files.FileAdapter;
import ia.FileItem;
import ia.MediaFactory;
import ia.PlaybackItem;

/**
 * The home screen: the files downloaded into Download/MusicDownload, each played or removed from
 * its row, and the ways to the online search and the sleep timer.
 */
public class LibraryActivity extends BaseActivity implements FileActionListener {

    /**
     * loadFiles refills this same list object and then notifies the adapter, which was built with
     * it.
     */
    public final ArrayList<FileItem> files = new ArrayList<>();
    public FileAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        FirebaseEventLogger.getInstance().logGotoLibrary(this);

        RecyclerView list = findViewById(R.id.file_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileAdapter(this, files);
        adapter.setListener(this);
        list.setAdapter(adapter);

        findViewById(R.id.button_search_online).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LibraryActivity.this, SearchOnlineActivity.class));
            }
        });
        findViewById(R.id.button_timer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LibraryActivity.this, TimerActivity.class));
            }
        });
    }

    /**
     * Lists the folder again each time the screen comes back, so new downloads show.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadFiles();
    }

    public void loadFiles() {
        files.clear();
        // listFiles returns null when the folder is missing or cannot be read; the list then stays
        // empty.
        File[] found = new File(Environment.getExternalStorageDirectory() + "/Download/MusicDownload").listFiles();
        if (found != null) {
            // File compares by path, so on Unix-like systems names sort case-sensitively, e.g.
            // "B.mp3" before "a.mp3".
            Arrays.sort(found);
            for (File file : found) {
                if (file.isFile()) {
                    FileItem item = new FileItem(-1L);
                    item.path = file.getPath();
                    files.add(item);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRemove(int position) {
        File file = new File(files.get(position).path);
        // The event is logged only when deletion succeeds, but the folder is listed again either
        // way so the rows match what is on disk.
        if (file.delete()) {
            FirebaseEventLogger.getInstance().logDeleteAudio(this, file.getName());
        }
        loadFiles();
    }

    @Override
    public void onItemPlay(int position, File file, ImageView view) {
        FirebaseEventLogger.getInstance().logPlayOffline(this, file.getName());
        PlaybackItem item = MediaFactory.buildFileQuery(file.getPath(), FileItem.PROJECTION, false);
        // Mode 0 makes addSongs clear the queue and start playing, instead of appending.
        item.mode = 0;
        PlaybackService.get(this).addSongs(item);
    }
}
