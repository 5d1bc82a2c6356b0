package ad.webview;

/**
 * The media's settings for the video page. Sent view logs are kept for viewDuration minutes.
 */
public class MediaInfo {
    public Object deliverTest = false;
    public Object mediaData = "";
    public final PlaybackInfo playbackInfo = new PlaybackInfo();

    public Object getDeliverTest() {
        return deliverTest;
    }

    public Object getMediaData() {
        return mediaData;
    }

    public PlaybackInfo getPlaybackInfo() {
        return playbackInfo;
    }

    public static class PlaybackInfo {
        public int viewDuration;

        public int getViewDuration() {
            return viewDuration;
        }
    }
}
