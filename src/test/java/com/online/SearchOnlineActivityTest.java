/*
 * Drives SearchOnlineActivity under Robolectric against the local services StandInServer starts,
 * with the remote config set directly in ConfigClient.config. The static helpers set the config,
 * open the screen, wait for background work by idling the main looper, lay out list rows and
 * switch the network; InAppAdsTest uses them too. Every controller opened goes into the static
 * opened list, which tearDown walks to take each screen down. Tests cover search and its history,
 * suggestions, the mini player, downloads and the native ad slot.
 */
package com.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.renvavo.vanillamusicdownload.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ads.AdState;
import app.common.RemoteConfig;
import config.ConfigClient;
import history.SearchHistory;
import model.DownloadTask;
import music.results.SearchResultsAdapter;
import standin.StandInServer;

/** Issue 5 (and the native ad of issue 8): the online search screen against the stand-in services. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchOnlineActivityTest {

    /**
     * Static so that the static open helper and both test classes' teardowns share it. tearDown
     * pauses, stops and destroys each entry, then clears the list.
     */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    /** The stand-in config, with the primary-ads, native-ad and TopOn switches as given. */
    public static void config(boolean ads, boolean topOn) throws Exception {
        // The config JSON is read from the server's resources, so the server is started first.
        StandInServer.start();
        JSONObject config = new JSONObject(new String(StandInServer.resource("config.json"), StandardCharsets.UTF_8));
        // ads sets both the primary-ads and native-ad keys, and topOn sets the keyTopOnEnabled
        // switch. Every other key keeps the file's value.
        ConfigClient.config = config.put(RemoteConfig.keyPrimaryAdsEnabled, ads).put(RemoteConfig.keyShowNativeAd, ads).put(RemoteConfig.keyTopOnEnabled, topOn);
    }

    public static SearchOnlineActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before the activity is built, so its create and resume
        // run with them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume until it is visible.
        ActivityController<SearchOnlineActivity> controller = Robolectric.buildActivity(SearchOnlineActivity.class).setup();
        opened.add(controller);
        return controller.get();
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms each, about 10 s plus idling. Each round runs the main
        // looper's pending work, so callbacks posted by background threads get a chance to land.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition never became true in that time.
        assertTrue(done.getAsBoolean());
    }

    /** Types the query and presses the keyboard's search action, as a user does. */
    public static void search(SearchOnlineActivity activity, String query) throws InterruptedException {
        activity.editText.setText(query);
        activity.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The progress bar hides when the search finishes, with or without results.
        until(() -> activity.progressBar.getVisibility() == View.GONE);
    }

    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Robolectric gives the list no size on its own. Measuring and laying it out at 1080 by
        // 1920 binds the visible rows so their holders can be found; a position that is not laid
        // out gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are set, so the screen sees the same state whichever one it
        // checks.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
            // The arguments are detailed state, type, subtype 0, available, and state.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state));
        }
    }

    @Before
    public void setUp() throws Exception {
        // Ads are off by default. Tests that need them call config again.
        config(false, false);
        // Clears the cap's last-show time, so an ad shown in an earlier test does not block one
        // now.
        AdState.lastShown = 0;
        // A DownloadCompleteEvent left sticky by an earlier test would otherwise reach the next
        // screen.
        EventBus.getDefault().removeAllStickyEvents();
        FirebaseAnalytics.getInstance(null).events.clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Takes each screen through the rest of its lifecycle, so none stays resumed into the
            // next test.
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    @Test
    public void searchListsResultsAndSavesTheQuery() throws Exception {
        SearchOnlineActivity activity = open();
        search(activity, "morning");
        // The query "morning" gets two matches from the server.
        assertEquals(2, activity.adapter.getItemCount());
        SearchResultsAdapter.SongViewHolder first = (SearchResultsAdapter.SongViewHolder) row(activity.resultList, 0);
        assertEquals("Morning Light", first.titleView.getText().toString());
        assertEquals("Ana Lima", first.artistView.getText().toString());
        assertEquals(View.GONE, activity.emptyText.getVisibility());
        // The saved query is found by "MORN", so the history lookup ignores case.
        assertEquals("[morning]", new SearchHistory(activity).findMatches("MORN").toString());
    }

    @Test
    public void noResultsEmptyFieldAndOfflineSearch() throws Exception {
        SearchOnlineActivity activity = open();
        search(activity, "zzzz");
        assertEquals(View.VISIBLE, activity.emptyText.getVisibility());

        // An empty query must leave the progress bar hidden and add nothing to history.
        search(activity, "");
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // An empty lookup returns the whole history, here only "zzzz".
        assertEquals("[zzzz]", new SearchHistory(activity).findMatches("").toString());

        network(false);
        search(activity, "morning");
        assertEquals(View.VISIBLE, activity.textView_Offline.getVisibility());
        // Offline, the screen shows its offline text and lists nothing.
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void suggestionsListHistoryThenFetchedEntries() throws Exception {
        SearchOnlineActivity activity = open();
        new SearchHistory(activity).save("ana lima road");
        new SearchHistory(activity).save("kei tanaka");
        activity.editText.setText("ana");
        // The panel shows as soon as the text changes, before any fetch completes.
        assertEquals(View.VISIBLE, activity.suggestionPanel.getVisibility());
        until(() -> activity.suggestions.size() == 3);
        RecyclerView list = activity.suggestionList;
        // History entries containing "ana" come first, newest first ("kei tanaka" holds it inside
        // "tanaka"), followed by the fetched "ana lima".
        assertEquals("kei tanaka", activity.suggestions.get(0).getText());
        assertEquals("ana lima road", activity.suggestions.get(1).getText());
        assertEquals("ana lima", activity.suggestions.get(2).getText());

        // The fill icon copies the suggestion into the field, and the list then shrinks to two
        // entries for the new text.
        row(list, 2).itemView.findViewById(R.id.suggestion_fill).performClick();
        assertEquals("ana lima", activity.editText.getText().toString());
        until(() -> activity.suggestions.size() == 2);

        // Tapping a suggestion's text searches for it and hides the panel. "ana lima road" gives
        // three results.
        row(list, 0).itemView.findViewById(R.id.suggestion_text).performClick();
        assertEquals("ana lima road", activity.editText.getText().toString());
        until(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.suggestionPanel.getVisibility());
        assertEquals(3, activity.adapter.getItemCount());

        activity.clearView.performClick();
        assertEquals("", activity.editText.getText().toString());
    }

    @Test
    public void tappingAResultPlaysItInTheMiniPlayer() throws Exception {
        // The shadow player plays only sources it has info for. s1 is given 125000 ms, which the
        // screen shows as 02:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8643/audio/s1.wav"), new ShadowMediaPlayer.MediaInfo(125000, 0));
        SearchOnlineActivity activity = open();
        search(activity, "morning");
        row(activity.resultList, 0).itemView.performClick();
        // The panel may appear after the tap returns, so the test polls for it.
        until(() -> activity.playerPanel.getVisibility() == View.VISIBLE);
        assertEquals("Morning Light", activity.titleView.getText().toString());
        assertEquals("02:05", activity.durationView.getText().toString());
        assertTrue(activity.player.isPlaying());
        assertTrue(activity.forwardButton.isEnabled());

        activity.forwardButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Forward moves playback at least 10 s in.
        assertTrue(activity.player.getPosition() >= 10000);
        activity.playButton.performClick();
        assertFalse(activity.player.isPlaying());
        // When paused, the button shows the play icon; when playing again, it shows pause.
        assertEquals(R.drawable.ic_play_arrow, shadowOf(activity.playButton.getDrawable()).getCreatedFromResId());
        activity.playButton.performClick();
        assertEquals(R.drawable.ic_pause, shadowOf(activity.playButton.getDrawable()).getCreatedFromResId());

        // Completion resets the icon to play and the position to under a second.
        shadowOf(activity.player.player).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_play_arrow, shadowOf(activity.playButton.getDrawable()).getCreatedFromResId());
        assertTrue(activity.player.getPosition() < 1000);

        // a playback error: the player made anew is not loaded until the next load
        shadowOf(activity.player.player).invokeErrorListener(1, 0);
        assertFalse(activity.player.isLoaded());
    }

    @Test
    public void playingAnotherSongKeepsOneProgressTimerUntilDestroy() throws Exception {
        // Both songs that get tapped need media info, or the shadow player cannot prepare them.
        for (String id : new String[]{"s1", "s3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8643/audio/" + id + ".wav"), new ShadowMediaPlayer.MediaInfo(125000, 0));
        }
        SearchOnlineActivity activity = open();
        search(activity, "morning");
        row(activity.resultList, 0).itemView.performClick();
        until(() -> activity.runnable != null);
        Runnable first = activity.runnable;
        row(activity.resultList, 1).itemView.performClick();
        until(() -> activity.runnable != first);
        // Playing a second song must take the first song's progress timer off the handler, so only
        // one timer runs.
        assertFalse(activity.mainHandler.hasCallbacks(first));
        // Removing the controller from opened keeps tearDown from destroying it a second time.
        opened.remove(0).pause().stop().destroy();
        // Destroying the screen also removes the current timer.
        assertFalse(activity.mainHandler.hasCallbacks(activity.runnable));
    }

    @Test
    public void aNewSearchEmptiesTheListAndARecycledRowDropsItsInfo() throws Exception {
        SearchOnlineActivity activity = open();
        search(activity, "morning");
        SearchResultsAdapter.SongViewHolder holder = (SearchResultsAdapter.SongViewHolder) row(activity.resultList, 0);
        ((DownloadTask) activity.results.get(0)).info = "Live";
        // Only the first result has info text, so rebinding the same holder to position 1 checks
        // that a recycled row hides it.
        activity.adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.infoView.getVisibility());
        activity.adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.infoView.getVisibility());

        activity.editText.setText("road");
        activity.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Right after the new search starts, the old rows are gone, before the results for "road"
        // arrive.
        assertEquals(null, row(activity.resultList, 0));
        until(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals("Road Song", ((SearchResultsAdapter.SongViewHolder) row(activity.resultList, 0)).titleView.getText().toString());
    }

    @Test
    public void unresolvableResultAndOfflineTapShowErrors() throws Exception {
        SearchOnlineActivity activity = open();
        search(activity, "morning");
        ((DownloadTask) activity.results.get(0)).setId("gone");
        // With an id the server cannot resolve, the tap must end in the error toast and leave the
        // player hidden.
        row(activity.resultList, 0).itemView.performClick();
        until(() -> "error occurred please try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.playerPanel.getVisibility());

        network(false);
        // Offline, a tap shows the network dialog at once, with no wait needed.
        row(activity.resultList, 1).itemView.performClick();
        assertEquals("Check your network connection and try again.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void downloadButtonResolvesAndDownloads() throws Exception {
        // Sets up the download library's content provider under the app's authority before the
        // screen opens.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.renvavo.vanillamusicdownload.com.liulishuo.okdownload");
        SearchOnlineActivity activity = open();
        // Gives the download folder 1000 blocks, all free and available, so it has room for the
        // file.
        ShadowStatFs.registerStats(new File(activity.downloadDir), 1000, 1000, 1000);
        search(activity, "road");
        ((SearchResultsAdapter.SongViewHolder) row(activity.resultList, 0)).downloadButton.performClick();
        // the local download can finish, and show its success toast, within the same idle(): look among all shown
        until(() -> ShadowToast.showedToast("Start download Road Song"));
        // The tap stores the resolved audio URL on the task.
        assertEquals("http://127.0.0.1:8643/audio/s4.wav", ((DownloadTask) activity.results.get(0)).getUrl());
        until(() -> FirebaseAnalytics.getInstance(null).events.stream().anyMatch(e -> e.name.equals("DL_SUCCESS")));
        // Exactly one file lands in the download folder.
        assertEquals(1, new File(activity.downloadDir).listFiles().length);
    }

    @Test
    public void nativeAdTakesIndexTwoWhenEnabled() throws Exception {
        config(true, false);
        SearchOnlineActivity activity = open();
        search(activity, "a");
        // With the native ad on, the four results for "a" become five.
        until(() -> activity.results.size() == 5);
        // View type 1000 is the native ad row, placed at index 2.
        assertEquals(1000, activity.adapter.getItemViewType(2));
        View ad = row(activity.resultList, 2).itemView;
        assertEquals("Ad (stand-in)", ((android.widget.TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        ad.findViewById(R.id.ad_call_to_action).performClick();
        FirebaseAnalytics.Event click = FirebaseAnalytics.getInstance(null).events.get(FirebaseAnalytics.getInstance(null).events.size() - 1);
        assertEquals("USER_CLICK_AD", click.name);
        // The click is logged with the ad unit name NATIVE_SEARCH.
        assertEquals("NATIVE_SEARCH", click.params.getString("AD_UNIT_NAME"));
    }

    @Test
    public void nativeAdFollowsTheTopOnFlagAndIsOffWhenAdsAre() throws Exception {
        config(true, true);
        SearchOnlineActivity activity = open();
        search(activity, "a");
        until(() -> activity.results.size() == 5);
        // With keyTopOnEnabled on, index 2 holds view type 1004 instead of 1000.
        assertEquals(1004, activity.adapter.getItemViewType(2));
        row(activity.resultList, 2).itemView.performClick();
        assertEquals("USER_CLICK_AD", FirebaseAnalytics.getInstance(null).events.get(FirebaseAnalytics.getInstance(null).events.size() - 1).name);

        config(false, false);
        SearchOnlineActivity plain = open();
        search(plain, "a");
        // Idling lets any late insert happen, so a count of 4 shows that no ad row was added.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, plain.results.size());
    }
}
