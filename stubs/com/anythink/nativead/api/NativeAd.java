// Stand-in for the TopOn (AnyThink) ad SDK (ad service): a plain placeholder native ad; drawn into an
// ATNativeAdView it reports the impression, and a tap on it reports a click.
package com.anythink.nativead.api;

import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;

public class NativeAd {
    private ATNativeEventListener listener;

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    public void renderAdView(ATNativeAdView view) {
        TextView text = new TextView(view.getContext());
        text.setText("Ad (stand-in)");
        text.setPadding(24, 24, 24, 24);
        view.removeAllViews();
        view.addView(text);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(view, new ATAdInfo());
            }
        });
        if (listener != null) {
            listener.onAdImpressed(view, new ATAdInfo());
        }
    }
}
