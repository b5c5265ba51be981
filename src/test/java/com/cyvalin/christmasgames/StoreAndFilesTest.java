/*
 * Tests the activity's store links, private file storage, connectivity check and toast. Store
 * behaviour depends on which activities resolve ACTION_VIEW for a scheme: handles registers them
 * in the shadow package manager. checkActivities makes any intent that nothing resolves fail to
 * start, which drives MoreApps onto its fallback.
 */
package com.cyvalin.christmasgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class StoreAndFilesTest extends GameTestSupport {
    private void handles(String activityName, String scheme) {
        // The package is built from the activity name, so "Store" gives the component
        // com.example.Store/Store that is removed later.
        ComponentName component = new ComponentName("com.example." + activityName, activityName);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        // The DEFAULT category is needed because implicit startActivity resolution matches only
        // filters that declare it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void moreAppsOpensTheStoreOrFallsBackToTheWeb() throws Exception {
        start();
        shadowOf(activity.getApplication()).checkActivities(true);
        handles("Store", "market");
        handles("Browser", "https");
        activity.MoreApps();
        idle();
        assertEquals("market://search?q=pub:ExampleStudio", shadowOf(activity).getNextStartedActivity().getDataString());

        // Once the market handler is removed the market intent cannot start, and MoreApps falls
        // back to the https page, which the Browser filter resolves.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName("com.example.Store", "Store"));
        activity.MoreApps();
        idle();
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleStudio&hl=en",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateOpensTheStorePageAndRemembersIt() {
        start();
        // A key that was never written reads back as the empty string.
        assertEquals("", activity.read("rate"));
        activity.OceniIgricu();
        assertEquals("https://play.google.com/store/apps/details?id=com.cyvalin.christmasgames",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Opening the store page stores "1" under rate.
        assertEquals("1", activity.read("rate"));
    }

    @Test
    public void privateFilesAreWrittenAndReadBack() throws Exception {
        start();
        activity.write("level 3", "progress");
        // The second write replaces the first content rather than adding to it.
        activity.write("level 4", "progress");
        assertEquals("level 4", activity.read("progress"));
        // An empty write leaves a file that must read back as the empty string.
        activity.write("", "progress");
        // off the main thread, so a read that never ends fails here instead of hanging the run
        assertEquals("", CompletableFuture.supplyAsync(() -> activity.read("progress")).get(10, TimeUnit.SECONDS));
    }

    @Test
    public void onlineOnlyWithAConnectedWifiOrMobileNetwork() {
        start();
        network(true);
        // network switches the connected state that isOnline reads.
        assertTrue(activity.isOnline());
        network(false);
        assertFalse(activity.isOnline());
    }

    @Test
    public void toastShowsTheGamesText() {
        start();
        activity.Toastuj("hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
