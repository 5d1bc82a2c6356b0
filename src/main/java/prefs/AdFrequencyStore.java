package prefs;

import android.content.Context;

import ads.AdState;

/**
 * BaseActivity's AdMob path records a shown interstitial here, into the store AdState reads.
 */
public class AdFrequencyStore {
    public AdFrequencyStore(Context context) {
    }

    public void recordShown(long millis) {
        AdState.lastShown = millis;
    }
}
