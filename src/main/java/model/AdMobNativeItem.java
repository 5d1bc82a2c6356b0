package model;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The search screen's name for models.NativeAdModel.
 */
public class AdMobNativeItem extends models.NativeAdModel {
    public AdMobNativeItem(NativeAd ad) {
        super(ad);
    }
}
