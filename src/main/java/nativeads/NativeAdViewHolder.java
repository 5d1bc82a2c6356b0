/*
 * Looks up the headline, body, icon and button views once, when the row is created. bind then
 * fills them from a NativeAd each time the row is bound, so a recycled row shows the new ad's
 * content and routes clicks to the new ad.
 */
package nativeads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.renvavo.vanillamusicdownload.R;

/**
 * A result-list row (item_native_ad) showing an AdMob native ad: headline, body, icon and call to
 * action; a tap on the row or its button is the ad's click.
 */
public class NativeAdViewHolder extends RecyclerView.ViewHolder {
    private final TextView headline;
    private final TextView body;
    private final ImageView icon;
    private final Button callToAction;

    public NativeAdViewHolder(View view) {
        super(view);
        headline = view.findViewById(R.id.ad_headline);
        body = view.findViewById(R.id.ad_body);
        icon = view.findViewById(R.id.ad_icon);
        callToAction = view.findViewById(R.id.ad_call_to_action);
    }

    public void bind(NativeAd ad, Activity activity) {
        headline.setText(ad.getHeadline());
        body.setText(ad.getBody());
        callToAction.setText(ad.getCallToAction());
        // Without an icon Uri the row shows the vanilla drawable, which also replaces the image a
        // recycled row kept from an earlier ad.
        if (ad.getIcon() != null && ad.getIcon().getUri() != null) {
            icon.setImageURI(ad.getIcon().getUri());
        } else {
            icon.setImageResource(R.drawable.vanilla);
        }
        // One listener serves both the row and its button, so either tap reaches the same
        // performClick with an empty Bundle.
        View.OnClickListener click = v -> ad.performClick(new Bundle());
        itemView.setOnClickListener(click);
        callToAction.setOnClickListener(click);
    }
}
