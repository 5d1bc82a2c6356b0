package ad.webview;

/**
 * The media's settings for the HTML page. Sent view logs are kept for logExpireMinutes.
 */
public class MediaSettings {
    public Object deliverTest = false;
    public final Settings settings = new Settings();

    public Object getDeliverTest() {
        return deliverTest;
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {
        public String logClickUrl = "";
        public int logExpireMinutes;

        public String getLogClickUrl() {
            return logClickUrl;
        }

        public int getLogExpireMinutes() {
            return logExpireMinutes;
        }
    }
}
