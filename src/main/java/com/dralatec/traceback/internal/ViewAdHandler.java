/*
 * Registers with ViewTracker when created. For each root view it reports, the handler looks depth
 * first for the first view whose class name equals the lookup's AD_CLASS value and that the
 * optional filter accepts. Each new ad gets a ViewWatcher, which adds a LayoutChangeListener to
 * the view. Listeners get onViewAttached at once, then onAdDisplayed the first time check finds
 * the view shown with a nonzero size. onAdClosed comes when the ad's root is removed or dispose
 * runs, and only if the ad had been displayed. Every callback gets its own copy of the lookup JSON
 * and the current activity.
 */
package com.dralatec.traceback.internal;

import android.app.Activity;
import android.view.View;

import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.ViewFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Finds ad views (class name under EventKeys.AD_CLASS) in the roots ViewTracker reports and
 * reports when each is attached, first shown and removed.
 */
final class ViewAdHandler implements ViewListener {
    private String sourceName;
    private JSONObject assetJsonLookup;
    private ViewFilter filter;
    /**
     * No duplicates, because addListener checks contains first.
     */
    private List<IViewAdListener> listeners = new ArrayList<IViewAdListener>();
    private List<ViewWatcher> watchers = new ArrayList<ViewWatcher>();

    ViewAdHandler(String sourceName, JSONObject assetJsonLookup, ViewFilter filter) {
        update(sourceName, assetJsonLookup, filter);
        // Registration happens in the constructor, so an instance receives root events until
        // dispose removes it.
        ViewTracker.getInstance().addListener(this);
    }

    void update(String sourceName, JSONObject assetJsonLookup, ViewFilter filter) {
        this.sourceName = sourceName;
        this.assetJsonLookup = assetJsonLookup;
        this.filter = filter;
    }

    void updateSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    void addListener(IViewAdListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void dispose() {
        ViewTracker.getInstance().removeListener(this);
        for (ViewWatcher watcher : watchers) {
            // Closing here also sends onAdClosed for displayed ads, as if their roots had been
            // removed.
            watcher.close();
        }
        watchers.clear();
    }

    @Override
    public void onViewAdded(View root) {
        // The filter is applied only to this first match. If it rejects that view, a later
        // matching view in the same root is not tried.
        View ad = find(root, assetJsonLookup.optString(EventKeys.AD_CLASS), View.class);
        // Skips a root with no match, an ad that is already watched (matched by identity), and an
        // ad the filter rejects. A null filter accepts every view.
        if (ad == null || watcherOf(ad) != null || (filter != null && !filter.accept(ad))) {
            return;
        }
        ViewWatcher watcher = new ViewWatcher(this, ad);
        watchers.add(watcher);
        // The loop runs over a copy of the list, so a listener that adds another listener during
        // the callback cannot break the iteration.
        for (IViewAdListener listener : new ArrayList<IViewAdListener>(listeners)) {
            listener.onViewAttached(JsonUtils.cloneJson(assetJsonLookup), ad, currentActivity());
        }
        // Checking after the attach callbacks means onAdDisplayed for this view never comes before
        // onViewAttached.
        watcher.check(ad);
    }

    @Override
    public void onViewRemoved(View root) {
        for (ViewWatcher watcher : new ArrayList<ViewWatcher>(watchers)) {
            // Matches by identity against the ad's current root. Each match leaves the list before
            // close, so close's callbacks no longer see it watched.
            if (watcher.view.getRootView() == root) {
                watchers.remove(watcher);
                watcher.close();
            }
        }
    }

    private ViewWatcher watcherOf(View view) {
        // Identity comparison (==), not equals, so only the same View instance counts.
        for (ViewWatcher watcher : watchers) {
            if (watcher.view == view) {
                return watcher;
            }
        }
        return null;
    }

    private static Activity currentActivity() {
        return ActivityTracker.getInstance().getCurrentActivity();
    }

    /** Depth-first: the first view of the type (and, if given, of that class name) under root. */
    static View find(View root, String className, Class<?> type) {
        // Collects the whole subtree first, then scans it in pre-order. The root itself comes
        // first when it matches the type: with className null and type View.class, root is
        // returned.
        List<View> views = new ArrayList<View>();
        TouchPoint.collectViewTree(root, type, true, false, null, views);
        for (View view : views) {
            // getName gives the binary name, so a nested class must be written with "$", e.g.
            // "a.b.Outer$Ad".
            if (className == null || view.getClass().getName().equals(className)) {
                return view;
            }
        }
        return null;
    }

    /** Watches one ad view's layout until it is shown, and reports its close. */
    static final class ViewWatcher {
        private final ViewAdHandler handler;
        private final View view;
        private final LayoutChangeListener layoutListener;
        /**
         * Set once and never reset. It limits onAdDisplayed to one call per watcher and decides
         * whether close reports anything.
         */
        private boolean shown;

        ViewWatcher(ViewAdHandler handler, View view) {
            this.handler = handler;
            this.view = view;
            this.layoutListener = new LayoutChangeListener(this);
            view.addOnLayoutChangeListener(layoutListener);
        }

        void check(View adView) {
            // isShown needs the view and all its ancestors visible and attached to a window. A
            // view that is visible but still 0 wide (not laid out yet) is skipped until check runs
            // again.
            if (shown || !adView.isShown() || adView.getWidth() <= 0 || adView.getHeight() <= 0) {
                return;
            }
            shown = true;
            for (IViewAdListener listener : new ArrayList<IViewAdListener>(handler.listeners)) {
                listener.onAdDisplayed(JsonUtils.cloneJson(handler.assetJsonLookup), adView, currentActivity());
            }
        }

        private void close() {
            // The layout listener is removed whether or not the ad was ever displayed.
            view.removeOnLayoutChangeListener(layoutListener);
            if (!shown) {
                return;
            }
            for (IViewAdListener listener : new ArrayList<IViewAdListener>(handler.listeners)) {
                listener.onAdClosed(JsonUtils.cloneJson(handler.assetJsonLookup), view, currentActivity());
            }
        }
    }
}
