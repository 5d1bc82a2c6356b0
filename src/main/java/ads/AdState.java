package ads;

import android.text.format.DateUtils;

import adconfig.AdConfig;
import settings.AppSettings;

/**
 * The interstitial frequency rule and its one store, the time the last interstitial was shown
 * (prefs.AdFrequencyStore writes it too): with the cap on, the next ad waits frequencyCap minutes.
 */
public class AdState {
    public static long lastShown;

    public static void recordAdShown() {
        lastShown = System.currentTimeMillis();
    }

    public static boolean shouldShowAd() {
        AppSettings settings = AdConfig.getSettings();
        return !settings.isFrequencyCapEnabled() || lastShown == 0
                || System.currentTimeMillis() - lastShown >= settings.getFrequencyCap() * DateUtils.MINUTE_IN_MILLIS;
    }
}
