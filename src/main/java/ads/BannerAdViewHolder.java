package ads;

import androidx.recyclerview.widget.RecyclerView;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.NativeAd;

/**
 * A result-list row that draws a TopOn native ad into its ATNativeAdView.
 */
public class BannerAdViewHolder extends RecyclerView.ViewHolder {
    private final ATNativeAdView adView;

    public BannerAdViewHolder(ATNativeAdView adView) {
        super(adView);
        this.adView = adView;
    }

    public void bind(NativeAd ad) {
        ad.renderAdView(adView);
    }
}
