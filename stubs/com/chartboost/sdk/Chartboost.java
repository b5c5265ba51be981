// Stand-in for the Chartboost ad SDK (com.chartboost.sdk.Chartboost). No network and no ad fills by itself: a cache
// request fails to load through the delegate, unless a test's own call to fillInterstitial caches one.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    public enum CBFramework {
        CBFrameworkUnity
    }

    private static ChartboostDelegate delegate;
    private static final Set<String> cached = new HashSet<>();

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        cached.clear();
    }

    public static void setFramework(CBFramework framework, String version) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static ChartboostDelegate getDelegate() {
        return delegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * Always false; Chartboost returns true when back closes an open impression.
     */
    public static boolean onBackPressed() {
        return false;
    }

    public static void cacheInterstitial(String location) {
        if (cached.contains(location) || delegate == null) return;
        if (delegate.shouldRequestInterstitial(location)) {
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
        }
    }

    /** Test hook: caches an interstitial for the location, as the network would. */
    public static void fillInterstitial(String location) {
        cached.add(location);
        if (delegate != null) delegate.didCacheInterstitial(location);
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    /**
     * Display is the last callback here; dismiss and close never fire.
     */
    public static void showInterstitial(String location) {
        if (!cached.remove(location) || delegate == null) return;
        if (delegate.shouldDisplayInterstitial(location)) {
            delegate.didDisplayInterstitial(location);
        }
    }
}
