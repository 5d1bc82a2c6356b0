package models;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * A result-list row holding an AdMob native ad; model.AdMobNativeItem is another name for it.
 */
public class NativeAdModel {
    private final NativeAd ad;

    public NativeAdModel(NativeAd ad) {
        this.ad = ad;
    }

    public NativeAd getAd() {
        return ad;
    }
}
