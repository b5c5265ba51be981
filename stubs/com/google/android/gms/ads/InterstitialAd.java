// Stand-in for Google Mobile Ads' interstitial (com.google.android.gms.ads.InterstitialAd). No network: a load ends in
// onAdFailedToLoad (no fill) on the main thread, unless a test's own call to fillLastRequest fills the last requested ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static InterstitialAd lastRequested;

    private AdListener adListener;
    private boolean loaded;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored here; the real ad throws from loadAd when no unit id was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        loading = true;
        lastRequested = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loading = false;
                if (!loaded && adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Test hook: fills the last requested ad, as the network would, and returns it. */
    public static InterstitialAd fillLastRequest() {
        InterstitialAd ad = lastRequested;
        ad.loaded = true;
        ad.loading = false;
        if (ad.adListener != null) ad.adListener.onAdLoaded();
        return ad;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (adListener != null) adListener.onAdOpened();
    }
}
