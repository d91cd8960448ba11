/* Stand-in for the Google Mobile Ads SDK (no ad network on this machine): every load answers "no fill". */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
