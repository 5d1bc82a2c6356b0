/*
 * Runs an online music search screen. Typing shows suggestions from saved search history and from
 * a remote suggestion service. A search action runs a background search that fills the result
 * list, then may insert one native ad at row index 2. Picking a song shows a player panel;
 * EventBus playback events and a one-second handler tick drive its seek bar and time labels.
 * Clicking a result stores its position in selection and starts a download once storage permission
 * is held; the permission callbacks retry the same stored position.
 */
package com.online;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listeners.ItemClickListener;
import listeners.PlaybackController;
import listeners.SongSelectListener;
import listeners.SuggestionClickListener;

import suggest.SuggestionCallback;
import suggest.SuggestionFetcher;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.music.searchapi.object.VideoEntity;
import com.renvavo.vanillamusicdownload.PlaybackService;
import com.renvavo.vanillamusicdownload.R;
import com.renvavo.vanillamusicdownload.Utils.firebase.AdConstants;
import com.renvavo.vanillamusicdownload.Utils.firebase.FirebaseEventLogger;
import com.renvavo.vanillamusicdownload.base.BaseActivity;

import adapters.SuggestionAdapter;
import ads.AdExtras;
import ads.AdProviders;
import ads.TopOnNativeItem;
import callbacks.ValueConsumer;
import app.common.AppUtils;
import app.common.RemoteConfig;
import androidx.core.content.ContextCompat;
import dialogs.LoadingDialog;
import app.download.DownloadStarter;
import history.SearchHistory;
import logging.DebugLog;
import model.AdMobNativeItem;
import model.PlaybackEvent;
import model.SuggestionItem;
import player.MusicPlayer;
import music.results.SearchResultsAdapter;
import app.search.SearchController;
import settings.AppSettings;
import model.DownloadTask;
import tracker.DownloadTracker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own listener for the editor, the text watcher, suggestion callbacks, song
 * selection, playback control, the seek bar and item clicks, so all of those callbacks land in
 * methods of this class and share its fields.
 */
@SuppressLint({"StaticFieldLeak", "unchecked", "NotifyDataSetChanged"})
public class SearchOnlineActivity extends BaseActivity implements TextView.OnEditorActionListener, TextWatcher, SuggestionCallback, SuggestionClickListener, SongSelectListener, PlaybackController, SeekBar.OnSeekBarChangeListener, ItemClickListener {
    public EditText editText;
    public MusicPlayer player;
    public SearchController searchAPI;
    // Rows are mixed: DownloadTask hits from a search plus native ad items placed at index 2,
    // hence the Object element type. The list is handed to the adapter at creation, and each
    // change is followed by notifyDataSetChanged.
    public ArrayList<Object> results;
    public SearchResultsAdapter adapter;
    public RecyclerView resultList;
    public SearchHistory history;
    // Set in onCreate to the Download/MusicDownload folder under external storage and passed to
    // every download started here.
    public String downloadDir;

    public ImageView clearView;
    public RelativeLayout permissionLayout;
    public ProgressBar progressBar;
    public LoadingDialog dialog;
    public TextView emptyText;
    public TextView textView_Offline;
    public SuggestionAdapter suggestionAdapter;
    public RecyclerView suggestionList;
    public RelativeLayout suggestionPanel;
    // Rebuilt in onSuggestionsLoaded each time remote suggestions arrive: history matches first,
    // then remote entries.
    public ArrayList<SuggestionItem> suggestions;
    public RelativeLayout playerPanel;
    public ImageView playButton;
    public ImageView rewindButton;
    public ImageView forwardButton;
    public TextView titleView;
    public TextView timeView;
    public TextView durationView;
    public SeekBar seekBar;
    //player
    public boolean isDragging;
    //id download item
    public int selection = -1;
    // The progress tick currently posted on mainHandler. It is kept so startProgressTimer and
    // onDestroy can remove it.
    public Runnable runnable;

    public AppSettings adConfig;
    // History entries matching the current text, filled in afterTextChanged and read later when
    // remote suggestions arrive.
    public ArrayList<String> matches;
    public DownloadTracker downloadTracker;

    /// TOPON ADS
    public ATNative atNative;

    public final String TAG = getClass().getSimpleName();
    // Created during construction, which happens on the main thread, so posted runnables touch
    // views on that thread.
    public final Handler mainHandler = new Handler();

    // Offline, it shows the offline notice and empties the list. Online with text, it saves the
    // query to history, clears old results and runs the search in the background. Online with
    // empty text, only the offline notice is hidden.
    public final void search() {
        if (!DownloadStarter.isNetworkAvailable(this)) {
            textView_Offline.setVisibility(View.VISIBLE);
            results.clear();
            selection = -1;
            adapter.notifyDataSetChanged();
        } else {
            textView_Offline.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                history.save(editText.getText().toString());
                progressBar.setVisibility(View.VISIBLE);
                results.clear();
                adapter.notifyDataSetChanged();
                selection = -1;
                // onPostExecute dismisses this dialog inside its own try, so a failure there
                // cannot skip the result handling that follows.
                dialog = new LoadingDialog(SearchOnlineActivity.this);

                // THREAD_POOL_EXECUTOR runs the search off the main thread without queueing behind
                // other AsyncTasks on the default serial executor.
                new AsyncTask<ArrayList<VideoEntity>, Void, ArrayList<DownloadTask>>() {
                    @Override
                    public ArrayList<DownloadTask> doInBackground(ArrayList<VideoEntity>... arrayLists) {
                        // The query is read from the field when the task runs, not captured when
                        // search() was called.
                        return searchAPI.search(editText.getText().toString(), SearchOnlineActivity.this);
                    }

                    @Override
                    public void onPostExecute(ArrayList<DownloadTask> found) {
                        super.onPostExecute(found);
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (found != null) {
                                results.addAll(found);
                                adapter.notifyDataSetChanged();
                            }
                        progressBar.setVisibility(View.GONE);
                            // A null result is handled like an empty one: the empty text is shown
                            // and no ad is requested.
                            if (found == null || found.isEmpty()) {
                            emptyText.setVisibility(View.VISIBLE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                                // Ads are requested only when results exist and native ads are
                                // enabled. For example, enabled with the TopOn flag off loads an
                                // AdMob ad.
                                if (adConfig.isNativeAdEnabled()) {
                                    if (!adConfig.isToponEnabled()) {
                                        loadAdmobNative();
                                    } else {
                                        loadToponadNative();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            FirebaseEventLogger.getInstance().logException(e);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[0]);
            }
        }
    }

    // Dereferences the view fields, so it must run after bindViews. The player is read only when a
    // button is clicked, so it may be created later.
    public final void setupListeners() {
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, whose empty branch hides clearView as
                // well.
                editText.setText("");
                clearView.setVisibility(View.GONE);
                suggestionPanel.setVisibility(View.GONE);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
            }
        });
        // The state comes from the player each time, not from a flag held here, so the icon
        // follows the player's real state.
        playButton.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
                playButton.setImageResource(R.drawable.ic_play_arrow);
            } else {
                playButton.setImageResource(R.drawable.ic_pause);
                try {
                    player.play();
                } catch (Exception e) {
                    FirebaseEventLogger.getInstance().logException(e);
                }
            }
        });
        // Jumps of 10,000 ms. At 65,000 ms, forward asks for 75,000. Nothing is clamped here, so
        // at 4,000 ms rewind asks for -6,000.
        forwardButton.setOnClickListener(v -> player.seekTo(player.getPosition() + 10000));
        rewindButton.setOnClickListener(v -> player.seekTo(player.getPosition() - 10000));

        editText.setOnEditorActionListener(this);
        editText.addTextChangedListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // A tap on the panel outside the suggestion rows closes it.
        suggestionPanel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        suggestionPanel.setVisibility(View.GONE);
                    }
                }
        );
        editText.requestFocus();
    }

    // Only looks up views. Rewind and forward stay disabled until a playback-started event enables
    // them.
    public final void bindViews() {
        permissionLayout = findViewById(R.id.control_panel);
        resultList = findViewById(R.id.result_list);
        editText = findViewById(R.id.edit_text);
        suggestionList = findViewById(R.id.suggestion_list);
        clearView = findViewById(R.id.clear_button);
        progressBar = findViewById(R.id.progress_bar);
        playerPanel = findViewById(R.id.player_panel);
        suggestionPanel = findViewById(R.id.suggestion_panel);
        playButton = findViewById(R.id.play_button);
        rewindButton = findViewById(R.id.rewind_button);
        rewindButton.setEnabled(false);
        forwardButton = findViewById(R.id.forward_button);
        forwardButton.setEnabled(false);
        titleView = findViewById(R.id.song_title);
        // Selected state is what lets a TextView with marquee ellipsizing scroll a long title.
        titleView.setSelected(true);
        timeView = findViewById(R.id.current_time);
        durationView = findViewById(R.id.duration);
        emptyText = findViewById(R.id.emptyText);
        textView_Offline = findViewById(R.id.textView_Offline);
        seekBar = findViewById(R.id.seek_bar);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            FirebaseEventLogger.getInstance().logGotoSearchOnline(this);
            setContentView(R.layout.activity_search_online);

            if (!AppUtils.hasStoragePermissions(this)) {
                // Request code 1111 is shared with onItemClick and the two result callbacks. At
                // this point selection is -1, so a grant here makes startDownload do nothing.
                requestPermissions(AppUtils.storagePermissions, 1111);
            }
            downloadTracker = new DownloadTracker(this);
            adConfig = RemoteConfig.loadConfig(this);
            File dir = new File(Environment.getExternalStorageDirectory() + "/Download/MusicDownload");
            if (!dir.exists()) {
                // mkdirs also creates missing parent folders. Its return value is not checked.
                dir.mkdirs();
        }
            downloadDir = Environment.getExternalStorageDirectory() + "/Download/MusicDownload";
        bindViews();
        setupListeners();
        player = new MusicPlayer(this);
        searchAPI = new SearchController();
        history = new SearchHistory(this);
        matches = new ArrayList<>();
        results = new ArrayList<>();
        suggestions = new ArrayList<>();
        // A span count of 1 makes the grid a single-column list.
        resultList.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new SearchResultsAdapter(results, searchAPI, this);
        adapter.setPlaybackController(this);
        // Row clicks come back to onItemClick, which records the position and starts the download.
        adapter.setItemClickListener(this);
        adapter.setPlayer(player);
        resultList.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable d = ContextCompat.getDrawable(this, R.drawable.divider);
        // getDrawable may return null, in which case the default divider drawable is kept.
        if (d != null)
            divider.setDrawable(d);
        resultList.addItemDecoration(divider);

        suggestionList.setLayoutManager(new GridLayoutManager(this, 1));
        suggestionAdapter = new SuggestionAdapter(suggestions, this);
        suggestionAdapter.setSuggestionClickListener(this);
        suggestionAdapter.setPlaybackListener(this);
        suggestionList.setAdapter(suggestionAdapter);
        suggestionPanel.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // Waits 500 ms before asking for the keyboard, because during onCreate the window may not
        // have focus yet and showSoftInput can be ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setCursorVisible(true);
                editText.requestFocus();
                editText.setSelected(true);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 500);
    } catch (
    Exception e)
    {
        e.printStackTrace();
    }
}

    //ADMOB NATIVE AD LOADER
    public void loadAdmobNative() {
        DebugLog.log(TAG, "loadNativeSearch_Admob: ");
        // Throws NullPointerException before any request if the provider is missing. Called from
        // onPostExecute, that exception is caught and logged there.
        Objects.requireNonNull(AdProviders.getAdmob());
        AdLoader adLoader = new AdLoader.Builder(SearchOnlineActivity.this, "ca-app-pub-0000000000000000/0000000000")
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        DebugLog.log(TAG, "loadNativeSearch_Admob onNativeAdLoaded: ");
                        try {
                            AdMobNativeItem nativeItem = new AdMobNativeItem(nativeAd);
                        // The duplicate check looks only at index 2, so an ad that has moved
                        // elsewhere is not seen.
                        if (adapter.getItems().size() >= 3 && !(adapter.getItems().get(2) instanceof AdMobNativeItem)) {
                            adapter.getItems().add(2, nativeItem);
                                adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        FirebaseEventLogger.getInstance().logUserClickAd(SearchOnlineActivity.this, null, AdConstants.AdPlacement.NATIVE_SEARCH);
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        // Each call sends one request; every search that returns results calls this again.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    //TOPON ADS NATIVE
    public final void loadToponadNative() {
        DebugLog.log(TAG, "loadNativeSearch_Toponad: ");
        Objects.requireNonNull(AdProviders.getTopOn());
        ATNativeNetworkListener atNativeNetworkListener = new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                // Without an instance there is no ad to read, so the callback does nothing.
                if (atNative == null)
                    return;
                com.anythink.nativead.api.NativeAd nativeAd = atNative.getNativeAd();
                if (nativeAd != null) {
                    nativeAd.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {

                        }

                        @Override
                        public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                            FirebaseEventLogger.getInstance().logUserClickAd(SearchOnlineActivity.this, entity, AdConstants.AdPlacement.NATIVE_SEARCH);
                        }

                        @Override
                        public void onAdVideoStart(ATNativeAdView view) {

                        }

                        @Override
                        public void onAdVideoEnd(ATNativeAdView view) {

                        }

                        @Override
                        public void onAdVideoProgress(ATNativeAdView view, int progress) {

                        }
                    });
                    TopOnNativeItem nativeItem = new TopOnNativeItem(nativeAd);

                    // Same three-row rule as the AdMob path, checked against the TopOn item type.
                    if (adapter.getItemCount() >= 3 && !(adapter.getItems().get(2) instanceof TopOnNativeItem)) {
                        adapter.getItems().add(2, nativeItem);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    DebugLog.log(TAG, "toponad native search loaded but native ad is null, reload again");
                    atNative.makeAdRequest();//load lại nếu ở lần load native đầu bị null
                }
                // Runs after every load callback, with or without an ad. Two seconds later it
                // moves focus off and back onto the search field.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editText.clearFocus();
                        editText.requestFocus();
                    }
                }, 2 * 1000);
            }

            // A failure is ignored: nothing is retried, and the results stay without an ad.
            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // Called when a native ad load fails
            }
        };
        atNative = new ATNative(SearchOnlineActivity.this, "TOPON_NATIVE_SEARCH_PLACEMENT_ID", atNativeNetworkListener);
        // Local extras must be set before makeAdRequest so they go with this request.
        atNative.setLocalExtra(AdExtras.buildLocalExtra(SearchOnlineActivity.this));
        atNative.makeAdRequest();
    }

    // A selection of -1 means nothing was picked. Only DownloadTask entries start a download, so a
    // position that lands on an ad row does nothing. The selection is kept afterwards, so the
    // permission callbacks can retry the same item; a new search clears it.
    public final void startDownload() {
        if (selection != -1) {
            Object object = results.get(selection);
            if (object instanceof DownloadTask) {
                DownloadTask task = (DownloadTask) object;
                Toast.makeText(SearchOnlineActivity.this, "Start download " + task.getTitle(), Toast.LENGTH_SHORT).show();
                // The tracker is marked busy before the download begins.
                downloadTracker.setBusy(true);
                // The callback receives null on success and an error string otherwise. It only
                // logs the outcome.
                DownloadStarter.startDownload(SearchOnlineActivity.this, task, downloadDir, new ValueConsumer<String>() {
                    @Override
                    public void accept(String error) {
                        if (error == null) {
                            FirebaseEventLogger.getInstance().logDownloadSuccess(SearchOnlineActivity.this, task.getId(), task.getTitle(), task.getArtist());
                        } else {
                            FirebaseEventLogger.getInstance().logDownloadError(SearchOnlineActivity.this, task.getId(), task.getTitle(), task.getArtist());
                        }
                    }
                });
                // Logged right after the start call, before the callback reports success or
                // failure.
                FirebaseEventLogger.getInstance().logDownloadFile(SearchOnlineActivity.this, task.getId(), task.getTitle(), task.getArtist());
            }
        }
    }

    // Removes any earlier tick first, so only one chain runs. Each tick re-posts itself every
    // 1,000 ms and skips updates while the user drags. The mm:ss format in UTC prints milliseconds
    // as elapsed time: 83,000 ms shows 01:23. Past an hour, minutes wrap: 3,700,000 ms shows
    // 01:40.
    public final void startProgressTimer() {
        mainHandler.removeCallbacks(runnable);
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!isDragging) {
                    SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // The seek bar max is set to the duration in milliseconds, so progress is a
                    // millisecond position too.
                    seekBar.setProgress((int) player.getPosition());
                    timeView.setText(format.format(player.getPosition()));
                }
                mainHandler.postDelayed(this, 1000);
            }
        };
        mainHandler.postDelayed(runnable, 1000);
    }

    @Override
    public void onSuggestionClick(int position) {
        try {
            editText.setText(suggestions.get(position).getText());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSongSelected(DownloadTask task) {
        FirebaseEventLogger.getInstance().logPlayOnline(SearchOnlineActivity.this, task.getId(), task.getTitle());
        if (player.isLoaded() && !task.getStreamUrl().equals("")) {
            playerPanel.setVisibility(View.VISIBLE);
            titleView.setText(task.getTitle());
            try {
                stopService(new Intent(SearchOnlineActivity.this, PlaybackService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            playerPanel.setVisibility(View.GONE);
            Toast.makeText(this, "Cannot get stream Link", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable.toString())) {
            if (clearView.getVisibility() == View.GONE)
                clearView.setVisibility(View.VISIBLE);
            if (emptyText.getVisibility() == View.VISIBLE)
                emptyText.setVisibility(View.GONE);
            if (textView_Offline.getVisibility() == View.VISIBLE)
                textView_Offline.setVisibility(View.GONE);
            matches.clear();
            matches = history.findMatches(editable.toString());
            SuggestionFetcher fetcher = new SuggestionFetcher();
            fetcher.setCallback(this);
            // The text is percent-encoded. For example, "love song" is sent as q=love%20song.
            String query = "http://suggestqueries.google.com/complete/search?q=" + Uri.encode(editable.toString()) + "&client=firefox&hl=fr";
            query = query.replace(" ", "%20");
            fetcher.execute(query);
            suggestionPanel.setVisibility(View.VISIBLE);
            // Keeps the cursor at the end after setText from a suggestion or history click.
            editText.setSelection(editText.getText().length());
        } else {
            if (clearView.getVisibility() == View.VISIBLE)
                clearView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuggestionsLoaded(ArrayList<String> list) {
        suggestions.clear();
        for (int i = 0; i < matches.size(); i++) {
            SuggestionItem item = new SuggestionItem();
            item.setText(matches.get(i));
            item.setType(1);
            suggestions.add(item);
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                SuggestionItem item = new SuggestionItem();
                item.setText(list.get(i));
                item.setType(2);
                if (!suggestions.contains(item))
                    suggestions.add(item);
            }
        }
        if (suggestions == null)
            suggestions = new ArrayList<>();
        suggestionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        selection = position;
        if (AppUtils.hasStoragePermissions(SearchOnlineActivity.this)) {
            startDownload();
        } else {
            requestPermissions(AppUtils.storagePermissions, 1111);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1111) {
            if (AppUtils.hasStoragePermissions(SearchOnlineActivity.this)) {
                startDownload();
            } else {
                requestPermissions(AppUtils.storagePermissions, 1111);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (suggestionPanel.getVisibility() == View.VISIBLE) {
                suggestionPanel.setVisibility(View.GONE);
            } else {
                player.reset();
                playerPanel.setVisibility(View.GONE);
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The tick is removed before the player is released, because the tick reads the player's
        // position.
        mainHandler.removeCallbacks(runnable);
        try {
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            clearView.setVisibility(View.VISIBLE);
            suggestionPanel.setVisibility(View.GONE);

            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            search();
            return true;
        }
        return false;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final PlaybackEvent event) {
        switch (event.getState()) {

            // playback started
            case 1:
                // Max is the duration in milliseconds, matching what startProgressTimer and
                // onStopTrackingTouch use.
                seekBar.setMax((int) player.getDuration());
                SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                durationView.setText(format.format(player.getDuration()));
                startProgressTimer();
                playButton.setImageResource(R.drawable.ic_pause);
                rewindButton.setEnabled(true);
                forwardButton.setEnabled(true);
                break;

            // playback stopped
            case 2:
                playButton.setImageResource(R.drawable.ic_play_arrow);
                player.seekTo(0);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // The label shows the player's position, not the dragged progress.
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for tick-driven and user-driven changes alike, building a new formatter on each
        // call.
        try {
            SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            timeView.setText(format.format(player.getPosition()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 1111) {
            if (AppUtils.hasStoragePermissions(SearchOnlineActivity.this)) {
                startDownload();
            } else {
                AppUtils.showPermissionSnackbar(SearchOnlineActivity.this, permissionLayout, 1111);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so playback events reach this screen only while it is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the tick from moving the thumb under the user's finger.
        isDragging = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isDragging = false;
        // The progress is a millisecond position because the max was set to the duration.
        player.seekTo(seekBar.getProgress());
    }

    @Override
    public void onHistoryClick(int position) {
        try {
            SuggestionItem suggestionItem = suggestions.get(position);
            editText.setText(suggestionItem.getText());
            clearView.setVisibility(View.VISIBLE);
            suggestionPanel.setVisibility(View.GONE);
            search();
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
