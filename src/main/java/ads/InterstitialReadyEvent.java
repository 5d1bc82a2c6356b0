package ads;

import com.anythink.interstitial.api.ATInterstitial;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Posted when an interstitial has loaded: the AdMob ad or the TopOn one, the other is null.
 */
public class InterstitialReadyEvent {
    private InterstitialAd interstitialAd;
    private ATInterstitial atInterstitial;

    public InterstitialReadyEvent(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public InterstitialReadyEvent(ATInterstitial atInterstitial) {
        this.atInterstitial = atInterstitial;
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public ATInterstitial getAtInterstitial() {
        return atInterstitial;
    }
}
