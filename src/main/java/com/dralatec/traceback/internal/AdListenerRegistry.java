/*
 * Keeps three maps of ad handlers, for activity, window and view ads, each keyed by a string built
 * from fields of the ad's JSON asset lookup, and does every register, clear and source update
 * inside a runnable posted through MainThreadRunner.runOnMainThread. Registering either creates a
 * handler stamped with the current sourceName or updates the one already under that key, then
 * attaches the listener to it. updateSource pushes a new name into every existing handler, while
 * handlers created later read sourceName when they are built. Clearing first empties a map and
 * then detaches or disposes the handlers it held.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.IWindowViewAdListener;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.ViewFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class AdListenerRegistry {
    /**
     * Eighteen-word key table that decodeString clones for each call before handing it to
     * TeaCipher.teaBlock.
     */
    private static int[] teaKey = new int[18];
    // Counters of the obfuscated control flow
    static int cursorA = 0;
    static int cursorB = 1;
    /**
     * Keyed by the concatenated lookup string, so two registrations whose lookups give the same
     * field values share one handler.
     */
    private Map<String, ActivityAdHandler> activityHandlers = new HashMap<String, ActivityAdHandler>();
    private Map<String, WindowAdHandler> windowHandlers = new HashMap<String, WindowAdHandler>();
    Map<String, ViewAdHandler> viewHandlers = new HashMap<String, ViewAdHandler>();
    /**
     * Stays null, the field default, until an updateSource runnable runs, so handlers created
     * before then are built with a null source name.
     */
    String sourceName;

    /**
     * Stores the token's id and pushes it into every handler already in the three maps; the token
     * is read only when the posted runnable runs, not at call time.
     */
    public final void updateSource(final SessionToken sessionToken) {
        MainThreadRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                AdListenerRegistry.this.sourceName = sessionToken.getId();

                // Handlers created after this loop take the new name from the field at
                // construction instead.
                for (ActivityAdHandler handler : AdListenerRegistry.this.activityHandlers.values()) {
                    handler.updateSourceName(AdListenerRegistry.this.sourceName);
                }
                for (WindowAdHandler handler : AdListenerRegistry.this.windowHandlers.values()) {
                    handler.updateSourceName(AdListenerRegistry.this.sourceName);
                }
                for (ViewAdHandler handler : AdListenerRegistry.this.viewHandlers.values()) {
                    handler.updateSourceName(AdListenerRegistry.this.sourceName);
                }
            }
        });
        int n = cursorA + 73;
        cursorB = n % 128;
        if (n % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Creates or reuses the activity handler for this lookup, refreshes it with the current source
     * name and lookup, and adds the listener.
     */
    public final void registerActivityAd(final JSONObject assetJsonLookup, final IActivityAdListener listener, final ActivityLifecycleListener lifecycleListener) {
        MainThreadRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                // Concatenates four optString reads of decoded field names around one decoded
                // separator; optString yields an empty string for a missing field, so if the reads
                // give "a", "b" and "c" the key is "a" + separator + "a" + "b" + "c", and lookups
                // missing all four fields collapse onto the same key.
                String key = assetJsonLookup.optString(decodeString(new int[8], 14).intern()) + decodeString(new int[2], 1).intern() + assetJsonLookup.optString(decodeString(new int[8], 14).intern()) + assetJsonLookup.optString(decodeString(new int[8], 13).intern()) + assetJsonLookup.optString(decodeString(new int[8], 15).intern());
                cursorB = (cursorA + 43) % 128;
                ActivityAdHandler handler = AdListenerRegistry.this.activityHandlers.get(key);
                // A key seen before keeps its existing handler, which receives the new lookup
                // through update rather than being replaced.
                if (handler == null) {
                    handler = new ActivityAdHandler(AdListenerRegistry.this.sourceName, assetJsonLookup);
                    AdListenerRegistry.this.activityHandlers.put(key, handler);
                } else {
                    handler.update(AdListenerRegistry.this.sourceName, assetJsonLookup);
                }
                handler.addListener(listener);
                // The lifecycle listener is set on every call, including when an existing handler
                // is reused.
                handler.setLifecycleListener(lifecycleListener);
            }
        });
        cursorB = (cursorA + 47) % 128;
    }

    /**
     * Empties the activity map, then unregisters each former handler from ActivityTracker; the
     * handlers are detached there but not disposed.
     */
    public final void clearActivityAds() {
        MainThreadRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                // Copying the values before clear keeps the handler list independent of the map,
                // which is empty before any removeListener call runs.
                List<ActivityAdHandler> handlers = new ArrayList<ActivityAdHandler>(AdListenerRegistry.this.activityHandlers.values());
                AdListenerRegistry.this.activityHandlers.clear();

                for (ActivityAdHandler handler : handlers) {
                    ActivityTracker.getInstance().removeListener(handler);
                }
            }
        });
        int n = cursorB + 35;
        cursorA = n % 128;
        if (n % 2 != 0) {
            int unused = 1 / 0;
        }
    }

    /**
     * Same create-or-update flow as registerActivityAd, but for window ads kept in windowHandlers,
     * with no lifecycle listener.
     */
    public final void registerWindowAd(final JSONObject assetJsonLookup, final IWindowViewAdListener listener) {
        MainThreadRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                String key = assetJsonLookup.optString(decodeString(new int[8], 14).intern()) + decodeString(new int[2], 1).intern() + assetJsonLookup.optString(decodeString(new int[8], 14).intern()) + assetJsonLookup.optString(decodeString(new int[8], 13).intern()) + assetJsonLookup.optString(decodeString(new int[8], 15).intern());
                cursorB = (cursorA + 43) % 128;
                WindowAdHandler handler = AdListenerRegistry.this.windowHandlers.get(key);
                if (handler == null) {
                    handler = new WindowAdHandler(AdListenerRegistry.this.sourceName, assetJsonLookup);
                    AdListenerRegistry.this.windowHandlers.put(key, handler);
                } else {
                    handler.update(AdListenerRegistry.this.sourceName, assetJsonLookup);
                }
                handler.addListener(listener);
            }
        });
        int n = cursorB + 3;
        cursorA = n % 128;
        if (n % 2 != 0) {
            int unused = 86 / 0;
        }
    }

    /**
     * Empties the window map, then unregisters each former handler from ViewTracker.
     */
    public final void clearWindowAds() {
        MainThreadRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                List<WindowAdHandler> handlers = new ArrayList<WindowAdHandler>(AdListenerRegistry.this.windowHandlers.values());
                AdListenerRegistry.this.windowHandlers.clear();

                for (WindowAdHandler handler : handlers) {
                    ViewTracker.getInstance().removeListener(handler);
                }
            }
        });
        int n = cursorA + 115;
        cursorB = n % 128;
        int parity = n % 2;
    }

    /**
     * Shares viewHandlers with registerViewAd, so a key registered through either method is found
     * by both; each call passes its filter to update, meaning a later plain registerViewAd on the
     * same key replaces the filter with null.
     */
    public final void registerFilteredViewAd(final JSONObject assetJsonLookup, final IViewAdListener listener, final ViewFilter filter) {
        MainThreadRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                String key = assetJsonLookup.optString(decodeString(new int[8], 14).intern()) + decodeString(new int[2], 1).intern() + assetJsonLookup.optString(decodeString(new int[8], 14).intern()) + assetJsonLookup.optString(decodeString(new int[8], 13).intern()) + assetJsonLookup.optString(decodeString(new int[8], 15).intern());
                cursorB = (cursorA + 43) % 128;
                ViewAdHandler handler = AdListenerRegistry.this.viewHandlers.get(key);
                if (handler == null) {
                    handler = new ViewAdHandler(AdListenerRegistry.this.sourceName, assetJsonLookup, filter);
                    AdListenerRegistry.this.viewHandlers.put(key, handler);
                } else {
                    handler.update(AdListenerRegistry.this.sourceName, assetJsonLookup, filter);
                }
                handler.addListener(listener);
            }
        });
        int n2 = cursorB + 15;
        cursorA = n2 % 128;
        if (n2 % 2 != 0) {
            ((AdListenerRegistry) null).hashCode();
        }
    }

    /**
     * Unlike the other two clear methods, view handlers are released through their own dispose
     * call instead of being removed from a tracker.
     */
    public final void clearViewAds() {
        MainThreadRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                List<ViewAdHandler> handlers = new ArrayList<ViewAdHandler>(AdListenerRegistry.this.viewHandlers.values());
                AdListenerRegistry.this.viewHandlers.clear();

                for (ViewAdHandler handler : handlers) {
                    handler.dispose();
                }
            }
        });
        int n = cursorB + 1;
        cursorA = n % 128;
        int parity = n % 2;
    }

    /**
     * Registers a view ad with no filter, creating a handler or updating the existing one with a
     * null filter.
     */
    public final void registerViewAd(final JSONObject assetJsonLookup, final IViewAdListener listener) {
        MainThreadRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                String key = assetJsonLookup.optString(decodeString(new int[8], 14).intern()) + decodeString(new int[2], 1).intern() + assetJsonLookup.optString(decodeString(new int[8], 14).intern()) + assetJsonLookup.optString(decodeString(new int[8], 13).intern()) + assetJsonLookup.optString(decodeString(new int[8], 15).intern());
                cursorB = (cursorA + 43) % 128;
                ViewAdHandler handler = AdListenerRegistry.this.viewHandlers.get(key);
                if (handler == null) {
                    handler = new ViewAdHandler(AdListenerRegistry.this.sourceName, assetJsonLookup, null);
                    AdListenerRegistry.this.viewHandlers.put(key, handler);
                } else {
                    handler.update(AdListenerRegistry.this.sourceName, assetJsonLookup, null);
                }
                handler.addListener(listener);
            }
        });
        int n = cursorA + 67;
        cursorB = n % 128;
        if (n % 2 == 0) {
            int unused = 12 / 0;
        }
    }

    // Decrypts a packed obfuscated string block by block
    static String decodeString(int[] data, int length) {
        // Each pair of ints forms one 64-bit block: every int splits into a high and a low 16-bit
        // char, so two ints fill the four-char chunk.
        char[] chunk = new char[4];
        char[] block = new char[data.length << 1];
        // Working on a clone keeps the shared static table out of the in-place reversal that
        // teaBlock does when decrypting.
        int[] resKey = teaKey.clone();

        // Steps two ints at a time, so data must have even length, otherwise data[i + 1] is read
        // past the end.
        for (int i = 0; i < data.length; i += 2) {
            cursorB = (cursorA + 113) % 128;
            chunk[0] = (char) (data[i] >> 16);
            chunk[1] = (char) data[i];
            chunk[2] = (char) (data[i + 1] >> 16);
            chunk[3] = (char) data[i + 1];
            // Decrypts the chunk in place; the four chars written back are copied into block at
            // positions 2i to 2i + 3.
            TeaCipher.teaBlock(chunk, resKey, false);
            block[i << 1] = chunk[0];
            block[(i << 1) + 1] = chunk[1];
            block[(i << 1) + 2] = chunk[2];
            block[(i << 1) + 3] = chunk[3];
            cursorB = (cursorA + 33) % 128;
        }

        // block holds two chars per int, so length may be at most twice data.length; an 8-int
        // array gives 16 chars and a length of 14 keeps the first 14.
        return new String(block, 0, length);
    }
}
