/*
 * Tests the interstitial logic the activity keeps in its interstitialHelper field, reading private
 * state by reflection and driving the ad classes through their fill and listener calls. The flow
 * is: fill an ad, ask ProveriInterstitialPocetak whether one is ready (the answer arrives as a
 * Unity message ending in ima or nema), show it with DrugeReklame or Reklame, then fire close or
 * Chartboost callbacks and advance the main looper to watch interstitialShown clear. Impressions
 * and clicks are checked through AppsFlyer-tagged log lines.
 */
package com.cyvalin.christmasgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

public class InterstitialTest extends GameTestSupport {
    private InterstitialHelper helper() {
        return ReflectionHelpers.getField(activity, "interstitialHelper");
    }

    private static InterstitialAd currentAd(InterstitialHelper helper) {
        return ReflectionHelpers.getField(helper, "ad_mob_interstitialAdPocetak");
    }

    private static List<String> appsFlyerEvents() {
        // Keeps the second space-separated word of each AppsFlyer log message; a message with no
        // space would throw.
        return ShadowLog.getLogsForTag("AppsFlyer").stream().map(l -> l.msg.split(" ")[1]).collect(Collectors.toList());
    }

    private static void waitMillis(long millis) {
        // Advances the main looper's clock and runs whatever was posted for that span, so the
        // release delay can be pinned to the millisecond.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The answer to a readiness check is the latest message sent to Unity.
     */
    private String check() {
        activity.ProveriInterstitialPocetak();
        List<String> messages = unityMessages();
        return messages.get(messages.size() - 1);
    }

    @Test
    public void readyAdIsReportedShownAndReleasedHalfASecondAfterClose() {
        start();
        assertEquals("LoaderPocetak.ProverioInterstitialPocetak(nema)", check());
        // Completes the ad request the helper made during start; after this the check answers ima.
        InterstitialAd ad = InterstitialAd.fillLastRequest();
        assertEquals("LoaderPocetak.ProverioInterstitialPocetak(ima)", check());

        activity.DrugeReklame();
        idle();
        assertTrue(helper().interstitialShown);
        // An ad that is being shown no longer counts as ready.
        assertEquals("LoaderPocetak.ProverioInterstitialPocetak(nema)", check());
        ad.getAdListener().onAdClicked();
        ad.getAdListener().onAdClosed();
        // Closing requests a new ad at once, but the shown flag stays set for 500 ms: still set at
        // 499 ms, cleared at 500 ms.
        assertNotSame(ad, currentAd(helper()));
        waitMillis(499);
        assertTrue(helper().interstitialShown);
        waitMillis(1);
        assertFalse(helper().interstitialShown);
        assertEquals(List.of("ad_imp_interstitial", "ad_click_interstitial"), appsFlyerEvents());
    }

    @Test
    public void staleOrMissingAdMobAdIsReloadedInsteadOfShown() {
        start();
        InterstitialHelper helper = helper();
        InterstitialAd ad = InterstitialAd.fillLastRequest();
        // The load time is pushed 3601 seconds back, one second past an hour, so Reklame must
        // reload instead of showing.
        helper.tloadovanPocetak = System.currentTimeMillis() - 3601 * 1000L;
        activity.Reklame();
        idle();
        assertFalse(helper.interstitialShown);
        assertNotSame(ad, currentAd(helper));

        InterstitialAd fresh = currentAd(helper);
        // While the flag is set, Reklame neither shows nor reloads, so the ad object stays the
        // same.
        helper.setInterstitialShown(true);
        activity.Reklame();
        idle();
        assertSame(fresh, currentAd(helper));
    }

    @Test
    public void chartboostCallbacksSetAndReleaseTheShownFlag() {
        start();
        Chartboost.fillInterstitial("Start");
        assertEquals("LoaderPocetak.ProverioInterstitialPocetak(ima)", check());
        Chartboost.getDelegate().didDisplayInterstitial("Start");
        assertTrue(helper().interstitialShown);
        Chartboost.getDelegate().didClickInterstitial("Start");
        // A click also releases the flag after 500 ms, just as the dismiss does below.
        waitMillis(500);
        assertFalse(helper().interstitialShown);

        Chartboost.getDelegate().didDisplayInterstitial("Start");
        Chartboost.getDelegate().didDismissInterstitial("Start");
        waitMillis(500);
        assertFalse(helper().interstitialShown);
        // The dismiss logs no event, so the list holds two impressions and one click.
        assertEquals(List.of("ad_imp_interstitial", "ad_click_interstitial", "ad_imp_interstitial"), appsFlyerEvents());
    }

    @Test
    public void nothingIsShownAfterTheActivityIsDestroyed() {
        start();
        InterstitialHelper helper = helper();
        InterstitialAd.fillLastRequest();
        // After destroy, a filled ad is neither reported ready nor shown.
        controller.pause().stop().destroy();
        assertFalse(helper.CheckInterstitial(activity));
        helper.CallInterstitial(activity, "1");
        assertFalse(helper.interstitialShown);
    }
}
