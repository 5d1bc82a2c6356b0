/*
 * Exercises the search back end under Robolectric against local HTTP services on 127.0.0.1.
 * SearchController is tested for catalogue search, stream and archive links, and starting its node
 * server. SearchTask's page search, SongListLoader and XiamiSongParser against a NodeApi server,
 * HttpFetcher, and the WordFilter and VideoFilter block checks are tested as well. setUp starts
 * the server and loads ConfigClient only while its static config is still null. Blocking network
 * calls go through offMain, which runs them on a worker thread while the main looper is pumped, so
 * callbacks posted to the main thread can complete.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.nodeapi.server.NodeApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import app.adfilter.VideoEntry;
import app.adfilter.VideoFilter;
import app.adfilter.WordFilter;
import app.search2.SearchTask;
import app.search3.XiamiSongParser;
import config.ConfigClient;
import model.DownloadTask;
import songs.SongListLoader;
import standin.StandInServer;
import videos.HttpFetcher;

/** Issue 6: the search back end against the stand-in services (catalogue: s1..s4). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchBackEndTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        // config is static, so only the first test to run waits for it; later tests find it
        // already set.
        if (ConfigClient.config == null) {
            ConfigClient.init(app, () -> { });
            // Polls on a worker until init has set config, keeping the main looper free for init's
            // callbacks. There is no timeout.
            offMain(() -> {
                while (ConfigClient.config == null) {
                    Thread.sleep(20);
                }
                return null;
            });
        }
    }

    /** Runs a blocking call off the main thread while the main looper runs its posted callbacks. */
    static <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        // Idles the main looper every 10 ms until the call finishes, with no time limit.
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If the call threw, get rethrows its failure wrapped in an ExecutionException.
        return task.get();
    }

    /**
     * Formats each item as title/artist, so a whole result list can be compared as one string.
     */
    static ArrayList<String> titles(ArrayList<DownloadTask> items) {
        ArrayList<String> titles = new ArrayList<>();
        for (DownloadTask item : items) {
            titles.add(item.getTitle() + "/" + item.getArtist());
        }
        return titles;
    }

    @Test
    public void searchFindsCatalogueSongsAndResolvesTheirStreams() throws Exception {
        // search takes an Activity, so a real one is built and taken through its lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchController controller = new SearchController();
        ArrayList<DownloadTask> items = controller.search("morning", activity);
        // Exactly two catalogue songs match "morning", in this order.
        assertEquals("[Morning Light/Ana Lima, Blue Morning/Kei Tanaka]", titles(items).toString());
        assertEquals("", items.get(0).getSource());
        assertEquals(0, controller.search("zzzz", activity).size());
        // A query with no match and an empty query both give an empty list.
        assertEquals(0, controller.search("", activity).size());

        // The first hit resolves to the s1 audio on the local server. An id that is not in the
        // catalogue resolves to the empty string.
        assertEquals("http://127.0.0.1:8643/audio/s1.wav", controller.resolveTrackLink(items.get(0), app));
        DownloadTask unknown = new DownloadTask();
        unknown.setId("nope");
        unknown.setSource("");
        assertEquals("", controller.resolveTrackLink(unknown, app));
    }

    @Test
    public void initializeStartsTheNodeServerOnItsPort() throws Exception {
        // initialize starts the node server without waiting, so the test waits until NodeApi.port
        // shows 8651 before calling the server.
        SearchController.initialize(app, 8651);
        offMain(() -> {
            while (NodeApi.port != 8651) {
                Thread.sleep(20);
            }
            return null;
        });
        // The server's /url/s2 route answers with JSON whose url field points at s2's audio on the
        // same port.
        assertEquals("http://127.0.0.1:8651/audio/s2.wav",
                new network.HttpClient().getJson("http://127.0.0.1:8651/url/s2").getString("url"));
    }

    @Test
    public void archiveLinkComesFromTheMetadataFiles() throws Exception {
        SearchController controller = new SearchController();
        // The metadata for s2 names a file, which becomes an archive.org download link with its
        // space percent-encoded. An unknown id yields the empty string.
        assertEquals("https://archive.org/download/s2/Evening%20Rain.wav", offMain(() -> controller.fetchArchiveLinks("s2")));
        assertEquals("", offMain(() -> controller.fetchArchiveLinks("nope")));
    }

    @Test
    public void freeMusicArchiveSearchReadsThePage() {
        // The two-word query returns Evening Rain and Road Song. The second comes from
        // freemusicarchive, with its stream on the local server.
        ArrayList<DownloadTask> items = new SearchTask().search("road rain");
        assertEquals("[Evening Rain/The Harbour Band, Road Song/Ana Lima]", titles(items).toString());
        assertEquals("freemusicarchive", items.get(1).getSource());
        assertEquals("http://127.0.0.1:8643/audio/s4.wav", items.get(1).getUrl());
        assertEquals(0, new SearchTask().search("zzzz").size());
    }

    @Test
    public void nodeServerSongsAndTheirUrls() throws Exception {
        // Starts a node server on its own port, 8652, separate from the one initialize uses.
        new NodeApi().startWithPort(app, 8652);
        DownloadTask song = new DownloadTask();
        song.setFileName("s3");
        // fetchSongUrl turns the file name s3 into the URL of that server's s3 audio.
        assertEquals("http://127.0.0.1:8652/audio/s3.wav", offMain(() -> new SongListLoader().fetchSongUrl(song)));
        // The hidden word list of the block check is blank, so it blocks every song of the list.
        assertEquals(0, offMain(() -> new XiamiSongParser().parseSongList(app, "morning")).size());
        song.setFileUrl("http://127.0.0.1:8652/audio/s1.wav");
        // getFileName returns the item's file URL unchanged.
        assertEquals("http://127.0.0.1:8652/audio/s1.wav", new XiamiSongParser().getFileName(song));
    }

    @Test
    public void aBlockListRecordMissingAFieldLeavesTheOthersBlocking() {
        VideoEntry[] entries = {null, new VideoEntry("s1", "Morning Light", "")};
        // A null first record does not stop the second from matching on id s1, even though the
        // other fields are empty.
        assertTrue(VideoFilter.matchesEntry(entries, "s1", "", "", "", ""));
    }

    @Test
    public void fetchAndBlockChecks() {
        // fetch returns the page body. For the unknown id it returns the empty string.
        assertTrue(new HttpFetcher().fetch("http://127.0.0.1:8643/music/search?q=road").contains("Road Song"));
        assertEquals("", new HttpFetcher().fetch("http://127.0.0.1:8643/music/stream?id=nope"));
        // Hidden values: the word list is blank (every text matches) and the cached list's cipher is inert.
        assertTrue(WordFilter.containsBlockedWord("any title"));
        assertTrue(VideoFilter.isBlocked(app, "s1", "Morning Light", "", "", ""));
    }
}
