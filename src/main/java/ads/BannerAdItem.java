package ads;

import com.anythink.nativead.api.NativeAd;

/**
 * A result-list row holding a TopOn native ad; TopOnNativeItem is another name for it.
 */
public class BannerAdItem {
    private final NativeAd ad;

    public BannerAdItem(NativeAd ad) {
        this.ad = ad;
    }

    public NativeAd getAd() {
        return ad;
    }
}
