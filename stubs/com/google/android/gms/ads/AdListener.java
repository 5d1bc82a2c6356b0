// Stand-in for the Google Mobile Ads SDK (ad service): events of a native ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }
}
