// Stand-in for the Google Mobile Ads SDK (ad service): a native-ad load always delivers one plain
// placeholder ad on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private NativeAd.OnNativeAdLoadedListener loadedListener;
    private AdListener adListener;

    public void loadAd(AdRequest request) {
        // Always posts a placeholder ad to the main thread, ignoring the request; the real loader
        // fetches over the network and may fail.
        new Handler(Looper.getMainLooper()).post(() -> loadedListener.onNativeAdLoaded(new NativeAd(adListener)));
    }

    public static class Builder {
        private final AdLoader loader = new AdLoader();

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            loader.loadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            loader.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
