package adconfig;

import app.common.RemoteConfig;
import settings.AppSettings;

/**
 * The one ad-config holder: it reads the ad settings RemoteConfig last loaded (defaults until then).
 * ads.AdConfig and ads.AdProviders are other names for it.
 */
public class AdConfig {

    private static final AdConfig INSTANCE = new AdConfig();

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public static AdConfig getAdMobConfig() {
        return INSTANCE;
    }

    public static AdConfig getAnyThinkConfig() {
        return INSTANCE;
    }

    public static AdConfig getAdmob() {
        return INSTANCE;
    }

    public static AdConfig getTopOn() {
        return INSTANCE;
    }

    public static AppSettings getSettings() {
        AppSettings settings = RemoteConfig.cachedConfig;
        return settings != null ? settings : new AppSettings();
    }

    public String getAppKey() {
        return getSettings().getPrimaryAppKey();
    }
}
