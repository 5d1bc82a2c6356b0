package ads;

import com.anythink.nativead.api.NativeAd;

/**
 * The search screen's name for BannerAdItem.
 */
public class TopOnNativeItem extends BannerAdItem {
    public TopOnNativeItem(NativeAd ad) {
        super(ad);
    }
}
