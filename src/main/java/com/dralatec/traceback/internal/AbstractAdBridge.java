/*
 * Connects an ad-integration connector to the agent, turning ad callbacks and activity lifecycle
 * changes into agent events and thread-hopping work. Named events go through sendEvent, which
 * copies the payload and calls the matching method on the agent's ad event sender. Activity,
 * window-view and view ad handlers are stored in an AdListenerRegistry; each caller listener is
 * wrapped so that a secondary listener runs at once on the calling thread while the primary one is
 * queued onto the connector thread. Lifecycle callbacks from the ActivityTracker singleton and
 * dispatchAdEvent look up callbacks by key in a shared synchronized map. Reflective getObject
 * lookups are delegated to the agent, and a failure is reported to the agent and replaced by a
 * default value.
 */
package com.dralatec.traceback.internal;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.ActivityAdListener;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorEventExpander;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IConnectorAdListener;
import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.IWindowViewAdListener;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.ViewAdListener;
import com.dralatec.traceback.ViewFilter;
import com.dralatec.traceback.WindowViewAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the connector. Each instance adds itself to the ActivityTracker singleton
 * while it is being constructed and stays registered until unregisterFromAllEvents removes it.
 */
public abstract class AbstractAdBridge extends LocalEventConsts implements IConnectorAdListener, ActivityLifecycleListener {
	// Counters whose parity decides the fixed branches below
	static int flagState = 1;
	static int flagStateNext;
	// Key table for decodeString (placeholder values)
	private static int[] keyTable = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };;
	/**
	 * Source of the context, the agent, the JS script, and the name and version values put into
	 * activity JSON.
	 */
	private DralatecConnector connector;
	/**
	 * Holds the activity, window-view and view ad registrations; each setup method adds to one
	 * category and each clear method empties one category.
	 */
	private AdListenerRegistry adHandlers;
	/**
	 * Taken from the agent once, in the constructor; sendEvent uses this cached sender, while
	 * addEventExpander asks getAgent().getAdEventSender() again on each call.
	 */
	private AdEventDispatcher adEventSender;
	/**
	 * Written only by setCurrentJson and read only by getCurrentJson, and both pass it through the
	 * agent's copyJSONObject; it stays null until setCurrentJson is first called.
	 */
	private JSONObject currentJson;
	/**
	 * Keys are plain event names for lifecycle events, or an event name joined to a listener key
	 * for ad events; a put with an existing key replaces the earlier callback.
	 */
	Map<String, LocalEvent> localEvents;
	
	/**
	 * The map and the registry are created before the tracker registration and before
	 * setupListeners and register run, so any tracker callback or registration made during those
	 * steps finds both fields non-null.
	 */
	protected AbstractAdBridge(DralatecConnector connector) {
		super();
		this.connector = connector;
		
		IAgent agent = connector.getAgent();
		adEventSender = agent.getAdEventSender();
		localEvents = Collections.synchronizedMap(new HashMap<String, LocalEvent>());
		adHandlers = new AdListenerRegistry();
		ActivityTracker.getInstance().addListener(this);
		setupListeners();
		register();
	}

    /**
     * Passes the session token straight to the registry; final, so subclasses cannot override it.
     */
    protected final void addAdapter(SessionToken token)
        {
            int tick = flagState + 37;
            flagStateNext = tick % 128;
            int parity = tick % 2;
            adHandlers.updateSource(token);
            int tick2 = flagState + 45;
            flagStateNext = tick2 % 128;
            if (!(tick2 % 2 != 0)) return;
            ((AbstractAdBridge) null).hashCode();
        }

	/**
	 * Returns the connector given to the constructor.
	 */
	@Override
	public DralatecConnector getConnector() { int tick = flagStateNext + 33; flagState = tick % 128;
        final DralatecConnector connector;
        if (!(tick % 2 == 0)) {

			connector = this.connector;
		}
     else {

			connector = this.connector;
			int length = ((Object[])null).length;
		}
		return connector;
	}
    /**
     * Resolved through the connector on each call, never stored on this object.
     */
    @Override
	public Context getContext() { int tick = flagStateNext + 85;
        flagState = tick % 128;
        final Context context;
        if (tick % 2 == 0 ? false : true) {
            {

                context = getConnector().getContext();
            }
        }
        else {
            {

                context = getConnector().getContext();

                int length = ((Object[]) null).length;
            }
        }
        return context;
    }
    /**
     * Read from the connector on every call instead of being cached, unlike adEventSender.
     */
    @Override
	public IAgent getAgent() { int tick = flagState + 107;
        flagStateNext = tick % 128;
        final IAgent agent;
        if (!(tick % 2 != 0)) {

			agent = getConnector().getAgent();
		} else {

			agent = getConnector().getAgent();
			((AbstractAdBridge) null).hashCode();
		}
		return agent;
	}
    
    /**
     * Adds the expander to the sender that getAgent() returns now, which may be a different object
     * from the cached adEventSender field.
     */
    @Override
	public void addEventExpander(ConnectorEventExpander expander){ int tick = flagStateNext + 15;
        flagState = tick % 128;
        if (!(tick % 2 == 0 ? false: true)) {

				getAgent().getAdEventSender().addExpander(expander);
				int tick2 = 67/0;
		} else {
				getAgent().getAdEventSender().addExpander(expander);
		
		}
	}

	/**
	 * Reads one string from the lookup JSON with optString and wraps it in an
	 * ActivityEventForwarder, which is passed as the second listener; the primary slot is null, so
	 * the wrapper fills it with a default ActivityAdListener.
	 */
	@Override
	@Deprecated
	public void setupActivityListener(final JSONObject assetJsonLookup) { String value = assetJsonLookup.optString(decodeString(new int[] { -1193149711, -801065733, -14589682, -710471307, 37604014, 455625153, -1538204852, 1897276933 }, 14).intern());
		setupActivityAdHandler(assetJsonLookup, null, new ActivityEventForwarder(this, value));
		int tick = flagState + 9;
		flagStateNext = tick % 128;
		int tick2 = tick % 2;
	}

	/**
	 * The argument is not read; every activity ad handler is cleared, not only the one built from
	 * this lookup.
	 */
	@Override
	@Deprecated
	public void removeActivityListener(JSONObject assetJsonLookup) { int tick = flagState + 31;
        flagStateNext = tick % 128;
        if (tick % 2 != 0 ? false : true) {

				clearActivityAdHandlers();
		} else {
				clearActivityAdHandlers();
				((AbstractAdBridge) null).hashCode();
		}
		int tick2 = flagStateNext + 31;
		flagState = tick2 % 128;
		int tick3 = tick2 % 2;
	}

	/**
	 * Same pattern as setupActivityListener, with a WindowViewEventForwarder as the synchronous
	 * second listener and no primary listener.
	 */
	@Override
	@Deprecated
	public void setupWindowViewListener(JSONObject assetJsonLookup) { String value = assetJsonLookup.optString(decodeString(new int[] { -1193149711, -801065733, -14589682, -710471307, 37604014, 455625153, -1538204852, 1897276933 }, 14).intern());
        setupWindowViewAdHandler(assetJsonLookup, null, new WindowViewEventForwarder(this, value));

        int tick = flagStateNext + 45; flagState = tick % 128; int tick2 = tick % 2;
    }

	/**
	 * Ignores its argument and clears all window-view ad handlers.
	 */
	@Override
	@Deprecated
	public void removeWindowViewListener(JSONObject assetJsonLookup) { int tick = flagStateNext + 3;
        flagState = tick % 128;
        int tick2 = tick % 2;
        clearWindowViewAdHandlers();
        int tick3 = flagStateNext + 81;
        flagState = tick3 %128; if (!(tick3 % 2 == 0)){}
        else  { int tick4 = 30/ 0;} }

	@Override
	@Deprecated
	public void setupViewListeners(JSONObject assetJsonLookup) { int tick = flagState + 105;
        flagStateNext = tick % 128;
        int tick2 = tick % 2;
        setupViewListeners(assetJsonLookup, null);

        int tick3 = flagState + 123;
        flagStateNext = tick3 %128;
        if (!(tick3 % 2 != 0)) { } else{ int length = ((Object[]) null).length; }}

	/**
	 * The ViewEventForwarder is passed as the second listener, so it is called on the calling
	 * thread before the default primary listener's work is queued.
	 */
	@Override
	@Deprecated
	public void setupViewListeners(JSONObject assetJsonLookup, ViewFilter filter) { String value = assetJsonLookup.optString(decodeString(new int[] { -1193149711, -801065733, -14589682, -710471307, 37604014, 455625153, -1538204852, 1897276933 }, 14).intern());
		setupViewAdsHandler(assetJsonLookup, null, new ViewEventForwarder(this, value), filter);

            int tick = flagState + 45;
            flagStateNext = tick % 128;
            if (!(tick % 2 != 0)) { } else{ int tick2 = 13/ 0;}
	}

	@Override
	@Deprecated
	public void removeViewListeners(final JSONObject assetJsonLookup) {
            int tick = flagState + 77;
            flagStateNext = tick % 128;


		if ((tick % 2 != 0 )){
				clearViewAdsHandlers();
                ((AbstractAdBridge) null).hashCode(); }

		else  {		clearViewAdsHandlers(); }
	}

    /**
     * Frame listeners are held by the agent, not by this bridge.
     */
    @Override
	public void setupFrameListener(FrameListener frameListener) { int tick = flagStateNext + 15;
        flagState = tick % 128;
        if (!(tick % 2 == 0 ? false: true)){
				getAgent().setupFrameListener(frameListener); int tick2 = 18/ 0;}

		else {				getAgent().setupFrameListener(frameListener); }
	}

    /**
     * Removal is delegated to the agent and applies to the listener object that was passed.
     */
    @Override
	public void removeFrameListener(FrameListener frameListener) {
            int tick = flagStateNext + 13;
            flagState = tick % 128;
            int tick2 = tick % 2;
            getAgent().removeFrameListener(frameListener);


            int tick3 = flagState + 73;
            flagStateNext = tick3 %128;
            if (tick3 % 2 != 0){ int tick4 = 38/ 0;}
	}

	/**
	 * Delegates with a null second listener, which wrapActivityAdListeners replaces with a default
	 * ActivityAdListener.
	 */
	@Override
	public void setupActivityAdHandler(JSONObject assetJsonLookup, final IActivityAdListener listener) { int tick = flagStateNext + 109;
        flagState = tick % 128;
        int tick2 = tick % 2;
        setupActivityAdHandler(assetJsonLookup, listener, null);

        int tick3 = flagState + 85;
        flagStateNext = tick3 %128; int tick4 = tick3 % 2;}

	/**
	 * Registers the wrapped listener pair together with a lifecycle adapter that reports resume
	 * and pause of activities to the agent.
	 */
	@Override
	public void setupActivityAdHandler(JSONObject assetJsonLookup, final IActivityAdListener listener, final IActivityAdListener otherListener) { int tick = flagStateNext + 17;
        flagState = tick % 128;
        int tick2 = tick % 2;

        // The adapter's resume and pause callbacks become sendEvent calls whose payload is built
        // by buildActivityJson, so they go through the same name matching as any other event.
        adHandlers.registerActivityAd(assetJsonLookup, wrapActivityAdListeners(listener, otherListener), new ActivityLifecycleAdapter() {
            @Override
			public void onActivityResumed(Activity activity) {
				sendEvent(EVENT_ACT_RESUMED, buildActivityJson(activity));
			}

			@Override
			public void onActivityPaused(Activity activity) {
				sendEvent(EVENT_ACT_PAUSED, buildActivityJson(activity));
			}
        });

        int tick3 = flagStateNext + 31;
        flagState = tick3 %128; if (!(tick3 % 2 == 0)) { } else { int tick4 = 37/ 0;}}

	/**
	 * Empties only the activity category of the registry; window and view registrations stay.
	 */
	@Override
	public void clearActivityAdHandlers() { int tick = flagState + 25;
        flagStateNext = tick % 128;
        int tick2 = tick % 2;
        adHandlers.clearActivityAds();
        int tick3 = flagStateNext + 89;
        flagState = tick3 %128; if (!(tick3 % 2 == 0)) { } else ((AbstractAdBridge) null).hashCode();}

	/**
	 * Delegates with a null second listener; the three-argument overload substitutes a default
	 * WindowViewAdListener.
	 */
	@Override
	public void setupWindowViewAdHandler(final JSONObject assetJsonLookup, final IWindowViewAdListener listener) { int tick = flagStateNext + 83;
        flagState = tick % 128;
        if (!(tick % 2 == 0 ? false: true)){ setupWindowViewAdHandler(assetJsonLookup, listener, null); int length = ((Object[]) null).length;}
		else  {setupWindowViewAdHandler(assetJsonLookup, listener, null); }int tick2 = flagStateNext + 105; flagState = tick2 %128; int tick3 = tick2 % 2; }

	@Override
	public void setupWindowViewAdHandler(final JSONObject assetJsonLookup, IWindowViewAdListener listener, final IWindowViewAdListener otherListener) { int tick = flagStateNext + 103;
        flagState = tick % 128;
       if (tick % 2 == 0) { ((AbstractAdBridge) null).hashCode(); }
       // Defaults replace null listeners so that none of the callbacks below needs a null check; a
       // default listener receives calls like any other.
       final IWindowViewAdListener listenerOrDefault = listener == null ? new WindowViewAdListener() : listener;
       // Each callback below first calls the secondary listener synchronously with sdkTag cast to
       // WebView and adView cast to View, then hands the primary listener and the uncast arguments
       // to runOnConnectorThread.
       final IWindowViewAdListener otherListenerOrDefault = otherListener == null ? new WindowViewAdListener() : otherListener; adHandlers.registerWindowAd(assetJsonLookup, new IWindowViewAdListener() {
            @Override
			public void onViewAttached(JSONObject assetJson, Object sdkTag, Object adView) {
                     // The casts run on the calling thread before any work is queued. An argument
                     // of another type throws ClassCastException here, and listenerOrDefault then never
                     // runs for that callback.
                     otherListenerOrDefault.onViewAttached(assetJson, (WebView)sdkTag, (View)adView);
				// A fresh empty task object is made for each callback and given to the runnable as
				// its owner.
				ViewAttachedTask task = new ViewAttachedTask();
				// runOnConnectorThread runs the runnable inline when the caller is already on the
				// connector looper and posts it otherwise, so the primary listener can run after
				// this callback has returned.
				runOnConnectorThread(new ViewAttachedRunnable<Object, Object, Object>(task, listenerOrDefault, assetJson, sdkTag, adView));
			}

			@Override
			public void onAdClicked(final JSONObject assetJson, final Object sdkTag, final Object view, final Object adView) {
          // Only sdkTag and adView are cast; the clicked view is passed through as a plain Object.
          otherListenerOrDefault.onAdClicked(assetJson, (WebView)sdkTag, view, (View)adView);
				AdClickedTask task = new AdClickedTask();
				runOnConnectorThread(new AdClickedRunnable<Object, Object, Object>(task, listenerOrDefault, assetJson, sdkTag, view, adView));
			}

			@Override
			public void onAdClickedFromJs(final JSONObject assetJson, final Object sdkTag, final Object params, final Object adView) {
// params is forwarded uncast to both listeners.
otherListenerOrDefault.onAdClickedFromJs(assetJson, (WebView)sdkTag, params, (View)adView);
				AdClickedFromJsTask task = new AdClickedFromJsTask();
				runOnConnectorThread(new AdClickedFromJsRunnable<Object, Object, Object>(task, listenerOrDefault, assetJson, sdkTag, params, adView));
			}

			@Override
			public void onWebChromeClientEvent(final JSONObject assetJson, final Object sdkTag, final Object eventName, final Object adView) {
							// eventName stays an Object in both calls.
							otherListenerOrDefault.onWebChromeClientEvent(assetJson, (WebView)sdkTag, eventName, (View)adView);
				WebChromeClientTask task = new WebChromeClientTask();
				runOnConnectorThread(new WebChromeClientRunnable<Object, Object, Object>(task, listenerOrDefault, assetJson, sdkTag, eventName, adView));
			}

			@Override
			public void onAdClosed(JSONObject assetJson, Object sdkTag, Object adView) {
			
// The secondary listener sees the close before the primary listener's task is even created.
otherListenerOrDefault.onAdClosed(assetJson, (WebView)sdkTag, (View)adView);
				AdClosedTask task = new AdClosedTask();
				runOnConnectorThread(new AdClosedRunnable<Object, Object, Object>(task, listenerOrDefault, assetJson, sdkTag, adView));
			}

			@Override
			public void onAdDisplayed(JSONObject assetJson, Object sdkTag, Object adView) {
otherListenerOrDefault.onAdDisplayed(assetJson, (WebView)sdkTag, (View)adView);
				AdDisplayedTask task = new AdDisplayedTask();
				// AdDisplayedRunnable is not generic; it keeps assetJson, sdkTag and adView in
				// that order for the primary listener.
				runOnConnectorThread(new AdDisplayedRunnable(task, listenerOrDefault, assetJson, sdkTag, adView));
			}
			@Override
			public void onAdDisplayedExtra(JSONObject assetJson, Object sdkTag, Object adView) {
otherListenerOrDefault.onAdDisplayedExtra(assetJson, (WebView)sdkTag, (View)adView);
AdDisplayedExtraTask task = new AdDisplayedExtraTask();
// Same order as onAdDisplayed: a synchronous secondary call, then queued primary work.
runOnConnectorThread(new AdDisplayedExtraRunnable<Object, Object, Object>(task, listenerOrDefault, assetJson, sdkTag, adView)); }

			@Override
			public void onCustomEvent(JSONObject assetJson, Object sdkTag, Object adView) {
				otherListenerOrDefault.onCustomEvent(assetJson, (WebView)sdkTag, (View)adView);
				CustomEventTask task = new CustomEventTask();
				// Custom events follow the same two-step pattern as the other callbacks.
				runOnConnectorThread(new CustomEventRunnable<Object, Object, Object>(task, listenerOrDefault, assetJson, sdkTag, adView));
			}
        });

        int tick2 = flagState + 63;
        flagStateNext = tick2 %128; int tick3 = tick2 % 2;}

	/**
	 * Clears only window-view registrations.
	 */
	@Override
	public void clearWindowViewAdHandlers() { int tick = flagStateNext + 33;
        flagState = tick % 128;
        int tick2 = tick % 2;
        adHandlers.clearWindowAds();
        int tick3 = flagState + 27;
        flagStateNext = tick3 %128; int tick4 = tick3 % 2;}

	/**
	 * Delegates to the three-listener overload with no second listener.
	 */
	@Override
	public void setupViewAdsHandler(JSONObject assetJsonLookup, IViewAdListener listener) { int tick = flagStateNext + 113;
        flagState = tick % 128;
        int tick2 = tick % 2;
        // The cast to IViewAdListener is needed: a bare null would fit both the IViewAdListener
        // and the ViewFilter three-argument overloads, and the call would not compile as
        // ambiguous.
        setupViewAdsHandler(assetJsonLookup, listener, (IViewAdListener) null);

        int tick3 = flagStateNext + 27;
        flagState = tick3 %128;
        if (!(tick3 % 2 == 0)) { } else {
		((AbstractAdBridge) null).hashCode(); }}

	/**
	 * Registers without a filter; the wrapper fills in defaults for null listeners.
	 */
	@Override
	public void setupViewAdsHandler(JSONObject assetJsonLookup, IViewAdListener listener, IViewAdListener otherListener) { int tick = flagState + 97;
            flagStateNext = tick % 128;
            if (!(tick % 2 != 0 ) ){
		adHandlers.registerViewAd(assetJsonLookup, wrapViewListeners(listener, otherListener)); }

	else  {		adHandlers.registerViewAd(assetJsonLookup, wrapViewListeners(listener, otherListener)); int length = ((Object[]) null).length; }}

	/**
	 * Passes null as the second listener in the four-argument form, where the argument count alone
	 * picks the overload.
	 */
	@Override
	public void setupViewAdsHandler(JSONObject assetJsonLookup, IViewAdListener listener, ViewFilter filter) { int tick = flagState + 57;
            flagStateNext = tick % 128;
            if (!(tick % 2 == 0 )){ setupViewAdsHandler(assetJsonLookup, listener, null, filter); int length = ((Object[]) null).length;}
        else  {setupViewAdsHandler(assetJsonLookup, listener, null, filter); }		 }

	@Override
	public void setupViewAdsHandler(JSONObject assetJsonLookup, IViewAdListener listener, IViewAdListener otherListener, ViewFilter filter) { int tick = flagStateNext + 111;
        flagState = tick % 128;
        if (tick % 2 == 0 ? false: true) {
		adHandlers.registerFilteredViewAd(assetJsonLookup, wrapViewListeners(listener, otherListener), filter);

	}else  {
		adHandlers.registerFilteredViewAd(assetJsonLookup, wrapViewListeners(listener, otherListener), filter); int tick2 = 67/0; }}

	/**
	 * Removes only the view ad registrations.
	 */
	@Override
	public void clearViewAdsHandlers() { int tick = flagStateNext + 77;
        flagState = tick % 128;
        int tick2 = tick % 2;
        adHandlers.clearViewAds();
        int tick3 = flagStateNext + 15;
        flagState = tick3 %128; int tick4 = tick3 % 2;}

	/**
	 * The stored JSON is passed through the agent's copyJSONObject before it is returned; before
	 * any setCurrentJson call that argument is null.
	 */
	@Override
	public JSONObject getCurrentJson() { int tick = flagState + 115;
        flagStateNext = tick % 128;
        final JSONObject jsonCopy;
        if (!(tick % 2 != 0)) {
			jsonCopy = getAgent().copyJSONObject(currentJson); }

		else {		 jsonCopy = getAgent().copyJSONObject(currentJson); int tick2 = 32/0; }return jsonCopy; }

	/**
	 * Stores what the agent's copyJSONObject returns for the given JSON, not the caller's
	 * reference.
	 */
	@Override
	public void setCurrentJson(JSONObject currentJson) { int tick = flagState + 109;
        flagStateNext = tick % 128;
       	this.currentJson = tick % 2 != 0 ?   getAgent().copyJSONObject(currentJson, false) : getAgent().copyJSONObject(currentJson, true);;}

    /**
     * The payload is copied once, before matching, and then compared with the EventNames constants
     * in a fixed order; the first match calls one sender method, and a name that matches none is
     * dropped without error. A null evtName throws NullPointerException at the first equals.
     * Example: sendEvent(EventNames.AD_CLICKED, json) fails the reset, displayed, loaded and
     * schedule tests and calls onAdClicked with the copy.
     */
    @Override
	public void sendEvent(final String evtName, JSONObject event) { JSONObject copiedEvent = getAgent().copyJSONObject(event);
        // The double negation reads as evtName equals RESET_START_TIME; that branch resets the
        // sender's start time and ignores the payload.
        if (!(!evtName.equals(EventNames.RESET_START_TIME))) {

			adEventSender.resetStartTime();
		}
     else if (evtName.equals(EventNames.AD_DISPLAYED))
       {

			adEventSender.onAdDisplayed(copiedEvent);
		}
    else { if (evtName.equals(EventNames.AD_LOADED))
       {

			adEventSender.onAdLoaded(copiedEvent);
		}
     else { if (evtName.equals(EventNames.SCHEDULE_AD_EVENT))
        {

			// Scheduling hands the copied event to the sender, not the caller's object.
			adEventSender.scheduleAdEvent(copiedEvent);
		}
     else { if (evtName.equals(EventNames.AD_CLICKED))
         {int tick = flagState + 25;
             flagStateNext = tick % 128;
             int tick2 = tick % 2;

            // The sender receives the copy made at the top of the method, so later edits by the
            // caller do not reach it.
            adEventSender.onAdClicked(copiedEvent);
		}
     else { if (evtName.equals(EventNames.AD_UPDATED))
         {int tick = flagState + 51;
             flagStateNext = tick % 128;
           if (tick % 2 != 0) {
				adEventSender.onAdUpdated(copiedEvent); int length = ((Object[]) null).length; }

            else {	adEventSender.onAdUpdated(copiedEvent); }
					}
     else { if (evtName.equals(EventNames.AD_IMPRESSION))
         {int tick = flagStateNext + 67;
             flagState = tick % 128;
             int tick2 = tick % 2;
            adEventSender.onAdImpression(copiedEvent);
		}
     else { if (evtName.equals(EventNames.AD_EXPIRED))
         {

				adEventSender.onAdExpired(copiedEvent);
			}
     else { if (evtName.equals(EventNames.AD_STORED))
             {

				adEventSender.onAdStored(copiedEvent);
			}
     else { if (evtName.equals(EventNames.AD_TAPPED))
        {

				adEventSender.onAdTapped(copiedEvent);
			}
     else { if (evtName.equals(EventNames.AD_FAILED))
             {int tick = flagState + 33;
                 flagStateNext = tick % 128;
                 int tick2 = tick % 2;

	adEventSender.onAdFailed(copiedEvent);
			}
     else { if (evtName.equals(EventNames.AD_FINISHED))
              {int tick = flagState + 91;
                  flagStateNext = tick % 128;
                  int tick2 = tick % 2;

		adEventSender.onAdFinished(copiedEvent);
			}
     else { if (evtName.equals(EventNames.AD_CLOSED))
               {

				adEventSender.onAdClosed(copiedEvent);
			}
     else { if (evtName.equals(EventNames.AD_VIEWED))
             {

				adEventSender.onAdViewed(copiedEvent);
			}
     else { if (evtName.equals(EventNames.AD_REWARDED))
              {

				adEventSender.onAdRewarded(copiedEvent);
			}
     else { if (evtName.equals(EventNames.AD_DISMISSED))
             {int tick = flagStateNext + 53;
                 flagState = tick % 128;
                  int tick2 = tick % 2;
	adEventSender.onAdDismissed(copiedEvent);
			}
     else { if (evtName.equals(EventNames.AD_ERROR))
               {

				adEventSender.onAdError(copiedEvent);
			}
     else { if (evtName.equals(EventNames.AD_PAUSED))
             {

				adEventSender.onAdPaused(copiedEvent);
			}
     else { if (evtName.equals(EventNames.AD_RESUMED))
               {int tick = flagState + 51;
                   flagStateNext = tick % 128;
                   int tick2 = tick % 2;
			adEventSender.onAdResumed(copiedEvent);
			}
     else { if (evtName.equals(EventNames.AD_STARTED))
                {int tick = flagState + 13;
                    flagStateNext = tick % 128;
                 if (!(tick % 2 != 0 )) {				adEventSender.onAdStarted(copiedEvent); }
						else {			adEventSender.onAdStarted(copiedEvent); ((AbstractAdBridge) null).hashCode(); }
					}
     else { if (evtName.equals(EventNames.AD_STOPPED))
                 {

				adEventSender.onAdStopped(copiedEvent);
			}
     else { if (evtName.equals(EventNames.AD_MUTED))
                  {int tick = flagState + 37;
                      flagStateNext = tick % 128;
                  if (tick % 2 != 0) {			adEventSender.onAdMuted(copiedEvent); int tick2 = 9/0; }
						else {			adEventSender.onAdMuted(copiedEvent); }
			}
     else
              { if (evtName.equals(EventNames.AD_UNMUTED))
                  {int tick = flagStateNext + 71;
                      flagState = tick % 128;
                      int tick2 = tick % 2;

				adEventSender.onAdUnmuted(copiedEvent);
			}
     else { if (evtName.equals(EventNames.AD_SKIPPED))
                  {

				adEventSender.onAdSkipped(copiedEvent);
			}
     else { if (evtName.equals(EventNames.AD_LEFT_APP))
                  {

				adEventSender.onAdLeftApp(copiedEvent);
			}
    else { if (evtName.equals(EventNames.AD_RETURNED)) {

				// Last test in the chain; after it every unmatched name falls through.
				adEventSender.onAdReturned(copiedEvent);
           	}
    }}}}}}}} }}}}}}}} }}}}}}}}
    }

    /**
     * Stores a LocalEventForwarder wrapping the callback, not the callback itself, so
     * dispatchEvent and dispatchAdEvent call the forwarder.
     */
    @Override
	public void registerForEvent(String eventName, LocalEvent localEvent) { registerForEventOnMainThread(eventName,new LocalEventForwarder(this,localEvent));

        int tick = flagState + 21;
        flagStateNext = tick % 128; if (!(tick % 2 == 0 ? false: true)){ } else { int tick2 = 5/ 0; }}

    /**
     * Stores the callback directly on the calling thread with no thread switch; the method is
     * synchronized on this, and the map is also synchronized, so concurrent registrations do not
     * corrupt it.
     */
    @Override
	public synchronized void registerForEventOnMainThread(String eventName, LocalEvent localEvent) { int tick = flagStateNext + 85;
        flagState = tick % 128;
        int tick2 = tick % 2;

        localEvents.put(eventName, localEvent);

        int tick3 = flagState + 85;
        flagStateNext = tick3 %128; if (!(tick3 % 2 != 0)) { } else { int tick4 = 13/ 0; }}

    /**
     * Clears every local callback and detaches from ActivityTracker; registrations held in
     * adHandlers are left in place.
     */
    public synchronized void unregisterFromAllEvents() { int tick = flagStateNext + 73;
        flagState = tick % 128;
        if (!(tick % 2 == 0 )) {			localEvents.clear();ActivityTracker.getInstance().removeListener(this); }



else { localEvents.clear();				ActivityTracker.getInstance().removeListener(this); ((AbstractAdBridge) null).hashCode(); }}

	/**
	 * Delegates with onMainThread false, so the runnable is posted straight to the connector
	 * thread.
	 */
	@Override
	public void onCallbackReceived(CallbackSafeRunnable runnable) { int tick = flagStateNext + 21;
        flagState = tick % 128;
        if (tick % 2 == 0){}
		onCallbackReceived(runnable , false); int tick2 = flagStateNext + 45; flagState = tick2 % 128; if (tick2 % 2 == 0 ? false: true) { }
		else { int tick3 = 15/ 0;}}

	/**
	 * The runnable is always posted, never run inline. With onMainThread true it first hops
	 * through a main-thread post and then is posted again to the connector thread, so it runs on
	 * the connector thread either way. Any Throwable raised while posting is swallowed and the
	 * method returns.
	 */
	@Override
	public void onCallbackReceived(final CallbackSafeRunnable runnable, boolean onMainThread) { int tick = flagState + 29;
        flagStateNext = tick % 128;
        int tick2 = tick % 2;
        try{if (onMainThread) {postOnMainThread(new SafeRunnable() {
					@Override
					public void safeRun() {
						postOnConnectorThread(runnable);
					}
				}); }
			else {
				postOnConnectorThread(runnable); int tick3 = flagStateNext + 23; flagState = tick3 %128; int tick4 = tick3 % 2; return; }

		}catch  (Throwable throwable) { return; }
		int tick5 = flagStateNext + 69; flagState = tick5 %128; if (!(tick5 % 2 == 0)) {
		} else{
			 int length = ((Object[]) null).length;}}

	/**
	 * MainThreadRunner decides whether to run the runnable now or post it.
	 */
	@Override
	public void runOnMainThread(SafeRunnable runnable) { int tick = flagState + 115;
        flagStateNext = tick % 128;
        int tick2 = tick % 2;

        if ( tick2 != 0){MainThreadRunner.runOnMainThread(runnable); int length = ((Object[]) null).length;}
		else  {MainThreadRunner.runOnMainThread(runnable); }int tick3 = flagStateNext + 123; flagState = tick3 %128; if (tick3 % 2 == 0 ? false: true) { } else { ((AbstractAdBridge) null).hashCode(); }}

	/**
	 * Always enqueues on the main thread through MainThreadRunner.post.
	 */
	@Override
	public void postOnMainThread(SafeRunnable runnable) { int tick = flagStateNext + 9;
        flagState = tick % 128;
        int tick2 = tick % 2;

		MainThreadRunner.post(runnable); int tick3 = flagStateNext + 69; flagState = tick3 %128; if (!(tick3 % 2 == 0)) { } else { ((AbstractAdBridge) null).hashCode(); }}

	/**
	 * The delay is passed to MainThreadRunner unchanged.
	 */
	@Override
	public void postDeplayedOnMainThread(SafeRunnable runnable, long delay) { int tick = flagState + 3;
        flagStateNext = tick % 128;
        int tick2 = tick % 2;

        MainThreadRunner.postDelayed(runnable, delay);

        int tick3 = flagStateNext + 47;
        flagState = tick3 %128; if (!(tick3 % 2 == 0)) { } else{ int length = ((Object[]) null).length; }}

	/**
	 * Runs inline only when Looper.myLooper() is the connector handler's looper; a thread without
	 * a looper gets null from myLooper, which never matches, so such threads always post.
	 */
	@Override
	public void runOnConnectorThread(SafeRunnable runnable) { int tick = flagStateNext + 59;
        flagState = tick % 128;
        if ( tick % 2 == 0) {
          Looper looper = Looper.myLooper();

            Looper connectorHandler =  getAgent().getConnectorHandler().getLooper();((AbstractAdBridge) null).hashCode();
              if (looper != connectorHandler) {
                  postOnConnectorThread(runnable);
                  return; }

		}else if (!( Looper.myLooper() == getAgent().getConnectorHandler().getLooper() )) {				postOnConnectorThread(runnable); return; }

		// Reached only on the connector thread, so the runnable completes before this method
		// returns.
		runnable.run();
		int tick2 = flagStateNext + 75; flagState = tick2 % 128; if (!(tick2 % 2 == 0)) { } else{ int tick3 = 26/ 0; }}

	/**
	 * Enqueues even when called from the connector thread, so the runnable runs after the current
	 * message finishes.
	 */
	@Override
	public void postOnConnectorThread(SafeRunnable runnable) { int tick = flagStateNext + 109;
        flagState = tick % 128;
        if (!(tick % 2 == 0 )) {
				 getAgent().getConnectorHandler().post(runnable);}

		else {		getAgent().getConnectorHandler().post(runnable); int tick2 = 76/0;}}

	/**
	 * The delay goes unchanged to the connector handler's postDelayed.
	 */
	@Override
	public void postDelayedOnConnectorThread(SafeRunnable runnable, long delay) { int tick = flagState + 23;
        flagStateNext = tick % 128;
        int tick2 = tick % 2;

		getAgent().getConnectorHandler().postDelayed(runnable, delay);

        int tick3 = flagState + 39;
        flagStateNext = tick3 %128; if (tick3 % 2 == 0 ) {} else{ ((AbstractAdBridge) null).hashCode(); }}

	/**
	 * The script comes from the connector on each call.
	 */
	@Override
	public String getWebViewJs() { int tick = flagState + 17;
        flagStateNext = tick % 128;
        String webViewJs;
        if (!(tick % 2 != 0)) {webViewJs = getConnector().getWebViewScript(); }

		else {		 webViewJs = getConnector().getWebViewScript(); int tick2 = 93/0; }return webViewJs; }

	/**
	 * The callback is wrapped in a JsCallbackForwarder bound to this bridge before the connector
	 * calls the JS function with the arguments.
	 */
	@Override
	public void callUtilsJsFunction(JsCallback callback, String funcName, Object... args) { getConnector().callJsFunction(new JsCallbackForwarder(this, callback), funcName, args);

        int tick = flagStateNext + 3; flagState = tick % 128; if (tick % 2 == 0 ? false: true) { }
		else {int length = ((Object[]) null).length;}}

	/**
	 * The swap is done by a ClickListenerReplacer run through runOnMainThread.
	 */
	@Override
	public void replaceOnClickListener(View adView, View.OnClickListener listener) { runOnMainThread(new ClickListenerReplacer(this, adView, listener));

        int tick = flagState + 23;

        flagStateNext = tick % 128; int tick2 = tick % 2;}

	/**
	 * Same path as the click replacement, using a TouchListenerReplacer.
	 */
	@Override
	public void replaceOnTouchListener(View adView, View.OnTouchListener listener) { runOnMainThread(new TouchListenerReplacer(this, adView, listener));

        int tick = flagState + 125;

        flagStateNext = tick % 128; if (!(tick % 2 == 0 ? false: true)) { }
        else { int tick2 = 43/ 0;}}

	/**
	 * This overload finds the media player through the ad view; the next one takes the player
	 * directly.
	 */
	@Override
	public void replaceOnMediaCompletionListener(View adView, MediaPlayer.OnCompletionListener listener) { runOnMainThread(new MediaCompletionViewReplacer(this, adView, listener));

        int tick = flagStateNext + 107;
        flagState = tick % 128;
        int tick2 = tick % 2;}

	/**
	 * Runs the replacement for an explicit MediaPlayer through runOnMainThread.
	 */
	@Override
	public void replaceOnMediaCompletionListener(MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener listener) {
					runOnMainThread(new MediaCompletionPlayerReplacer(this, mediaPlayer, listener));

                    int tick = flagState + 95;
                    flagStateNext = tick % 128; if (!(tick % 2 == 0 ? false: true)) { }
		else {				 int length = ((Object[]) null).length; }}

	/**
	 * Prepared-listener replacement for a view, run through runOnMainThread.
	 */
	@Override
	public void replaceOnMediaPreparedListener(View adView, MediaPlayer.OnPreparedListener listener) { runOnMainThread(new MediaPreparedViewReplacer(this, adView, listener));

                    int tick = flagState + 9;
                    flagStateNext = tick % 128; int tick2 = tick % 2; }

	/**
	 * Chains to the overload with a default value of null.
	 */
	@Override
	public <T> T getObject(Class classType, FieldDefinition field) { int tick = flagState + 1;
        flagStateNext = tick % 128;
        int tick2 = tick % 2;
        // Casting null to Object selects the (Class, FieldDefinition, T) overload; with a bare
        // null the (Class, Object, FieldDefinition) overload would also apply and the call would
        // be ambiguous.
        Object result = getObject(classType, field, (Object) null);

        int tick3 = flagStateNext + 47;
        flagState = tick3 %128; int tick4 = tick3 % 2;
        return (T) result; }

	@Override
	public <T> T getObject(Class classType, FieldDefinition field, T defVal) { int tick = flagState + 61;
        flagStateNext = tick % 128;
        int tick2 = tick % 2;
		// With instance null, the agent gets no target object for this lookup.
		Object result = getObject(classType, null, field, defVal);
        int tick3 = flagStateNext + 3;
        flagState = tick3 %128; if (tick3 % 2 == 0 ? false: true) { } else{ int length = ((Object[]) null).length; }
return (T) result; }

	@Override
	public <T> T getObject(Class classType, Object instance, FieldDefinition field) { int tick = flagState + 79;
            flagStateNext = tick % 128;
            int tick2 = tick % 2;
            Object result = getObject(classType, instance, field, null);
            int tick3 = flagState + 79; flagStateNext = tick3  % 128; int tick4 = tick3 % 2;
                    return (T) result; }

	/**
	 * Every overload ends here. The unchecked cast to T is erased at run time, so a value of the
	 * wrong type surfaces as ClassCastException where the caller assigns it, not here.
	 */
	@Override
	public <T> T getObject(Class classType, Object instance, FieldDefinition field, T defVal) {
            int tick = flagState + 61;
            flagStateNext = tick % 128;
            int tick2 = tick % 2;


               final Object[] result = new Object[1];
                // The single-element array holds the agent's result between the try block and the
                // return.
                try{result[0] = getAgent().getObject(classType, instance, field, defVal); }

				catch  (Exception e) {
					// Any Exception is reported to the agent with the field's type, the class, the
					// connector display name and the exception itself, and the caller then gets
					// defVal.
					getAgent().sendErrorForIntegration(decodeString(new int[] { 539913497, -1721810094, -609277726, 1419302317, -594836478, -275483537, 551116982, 1566131090, 2124129663, -2090214636, 1126813499, -406035243, 710685923, -712629781, -1944893259, -779502243, -1676584290, 68819530 }, 34).intern(), new StringBuilder().append(decodeString(new int[] { 1689332371, 1566259575, 756253915, -774692577, -1384995359, 785641823, -340278629, 1972761514 }, 14).intern()).append(field.getTypeToFind()).append(decodeString(new int[] { 1107823877, 1861949680, -1847396108, -2004678542, 336063150, 426577729 }, 11).intern()).append(classType).append(decodeString(new int[] { -1816618499, 1293615539, -1136063619, -1716033336 }, 6).intern()).toString(), getConnector().getConnectorDisplayName(), e);
					return defVal;}
                int tick3 = flagStateNext + 21;
                flagState = tick3 % 128; if (tick3 % 2 == 0 ? false: true) { } else{ int length = ((Object[]) null).length; }
                return (T) result[0]; }

	/**
	 * Null listeners are replaced by default ActivityAdListener objects. Each callback calls the
	 * secondary listener synchronously and queues the primary one through runOnConnectorThread.
	 */
	private IActivityAdListener wrapActivityAdListeners(IActivityAdListener listener, IActivityAdListener otherListener) {
				final IActivityAdListener listenerOrDefault = listener == null ? new ActivityAdListener() : listener;
				final IActivityAdListener otherListenerOrDefault = otherListener == null ? new ActivityAdListener() : otherListener;
				return new IActivityAdListener() {

					// sdkTag must be a WebView and currentActivity an Activity, or the cast throws
					// before listenerOrDefault's work is queued.
					@Override
					public void onAdClicked(final JSONObject assetJson, final Object sdkTag, final Object view, final Object currentActivity) {otherListenerOrDefault.onAdClicked(assetJson, (WebView)sdkTag, view, (Activity)currentActivity);
						AdClickedTask task = new AdClickedTask();
						// The primary listener receives the arguments uncast, exactly as the
						// caller passed them.
						runOnConnectorThread(new AdClickedRunnable<Object,Object,Object>(task,listenerOrDefault,assetJson,sdkTag,view,currentActivity));
					}
					@Override
					public void onAdClickedFromJs(final JSONObject assetJson, final Object sdkTag, Object params, final Object currentActivity) {
						otherListenerOrDefault.onAdClickedFromJs(assetJson, (WebView)sdkTag, params, (Activity)currentActivity);
						AdClickedFromJsTask task = new AdClickedFromJsTask();
						runOnConnectorThread(new AdClickedFromJsRunnable<Object, Object, Object>(task, listenerOrDefault, assetJson, sdkTag, params, currentActivity));
					}
					@Override
					public void onAdClosed(JSONObject assetJson, Object sdkTag, Object currentActivity) {otherListenerOrDefault.onAdClosed(assetJson, (WebView)sdkTag, (Activity)currentActivity);
						AdClosedTask task = new AdClosedTask();
						// Close events follow the same order: a synchronous secondary call, then
						// queued primary work.
						runOnConnectorThread(new AdClosedRunnable<Object, Object, Object>(task, listenerOrDefault, assetJson, sdkTag, currentActivity));
					}
					@Override
					public void onAdDisplayed(final JSONObject assetJson, final Object sdkTag, Object currentActivity) {otherListenerOrDefault.onAdDisplayed(assetJson, (WebView)sdkTag, (Activity)currentActivity);
						AdDisplayedTask task = new AdDisplayedTask();
						// The raw AdDisplayedRunnable keeps assetJson, sdkTag and currentActivity
						// in that order.
						runOnConnectorThread(new AdDisplayedRunnable(task, listenerOrDefault, assetJson, sdkTag, currentActivity));
					}
					@Override
					public void onAdDisplayedExtra(final JSONObject assetJson, final Object sdkTag,final Object currentActivity) {
		otherListenerOrDefault.onAdDisplayedExtra(assetJson, (WebView)sdkTag, (Activity)currentActivity);
						AdDisplayedExtraTask task = new AdDisplayedExtraTask();
						runOnConnectorThread(new AdDisplayedExtraRunnable<Object, Object, Object>(task, listenerOrDefault, assetJson, sdkTag, currentActivity));
					}
					@Override
					public void onCustomEvent(JSONObject assetJson, Object sdkTag, Object currentActivity) {otherListenerOrDefault.onCustomEvent(assetJson, (WebView)sdkTag, (Activity)currentActivity);
						CustomEventTask task = new CustomEventTask();
						// Custom events are wrapped like the other activity callbacks.
						runOnConnectorThread(new CustomEventRunnable<Object,Object,Object>(task,listenerOrDefault,assetJson,sdkTag,currentActivity));
					}
					@Override
					public void onViewAttached(final JSONObject assetJson, final Object sdkTag, Object currentActivity) {otherListenerOrDefault.onViewAttached(assetJson, (WebView)sdkTag, (Activity)currentActivity);
						ViewAttachedTask task = new ViewAttachedTask();
						runOnConnectorThread(new ViewAttachedRunnable<Object,Object,Object>(task,listenerOrDefault,assetJson,sdkTag,currentActivity));
					}
					@Override
					public void onWebChromeClientEvent(final JSONObject assetJson, final Object sdkTag, final Object eventName, final Object currentActivity) {
						otherListenerOrDefault.onWebChromeClientEvent(assetJson, (WebView)sdkTag, eventName, (Activity)currentActivity);
						WebChromeClientTask task = new WebChromeClientTask();
						// eventName reaches both listeners uncast.
						runOnConnectorThread(new WebChromeClientRunnable<Object, Object, Object>(task, listenerOrDefault, assetJson, sdkTag, eventName, currentActivity));
					}
				};
	}

	/**
	 * Same wrapping scheme as the activity form, except that sdkTag is cast to View, not WebView,
	 * for the secondary listener.
	 */
	private IViewAdListener wrapViewListeners(final IViewAdListener listener, IViewAdListener otherListener) {
                int tick = flagStateNext + 1;
                flagState = tick % 128;
                if (tick % 2 == 0) { int length = ((Object[]) null).length; }
                // A null primary listener becomes a default ViewAdListener, so the queued
                // runnables always have a target.
                final IViewAdListener listenerOrDefault = listener == null ? new ViewAdListener() : listener;
               final IViewAdListener otherListenerOrDefault;
               if (otherListener == null) { otherListenerOrDefault = new ViewAdListener(); int tick2 = flagStateNext + 81; flagState = tick2 % 128; if (tick2 % 2 == 0) {} }
               else { otherListenerOrDefault = otherListener; }
				return new IViewAdListener() {

					@Override
					public void onAdClickedFromJs(final JSONObject assetJson, final Object sdkTag, Object params, final Object currentActivity) {
						// A sdkTag that is not a View, or an activity that is not an Activity,
						// throws ClassCastException here before the primary work is queued.
						otherListenerOrDefault.onAdClickedFromJs(assetJson, (View)sdkTag, params, (Activity)currentActivity);
						AdClickedFromJsTask task = new AdClickedFromJsTask();
						runOnConnectorThread(new AdClickedFromJsRunnable<Object, Object, Object>(task, listenerOrDefault, assetJson, sdkTag, params, currentActivity));
					}

					@Override
					public void onViewAttached(final JSONObject assetJson, final Object sdkTag, Object currentActivity) {otherListenerOrDefault.onViewAttached(assetJson, (View)sdkTag, (Activity)currentActivity);
						ViewAttachedTask task = new ViewAttachedTask();
						// Queued through runOnConnectorThread, so the primary listener runs inline
						// only when the caller is already on the connector thread.
						runOnConnectorThread(new ViewAttachedRunnable<Object,Object,Object>(task,listenerOrDefault,assetJson,sdkTag,currentActivity));
					}
					@Override
					public void onCustomEvent(JSONObject assetJson, Object sdkTag, Object currentActivity) {otherListenerOrDefault.onCustomEvent(assetJson, (View)sdkTag, (Activity)currentActivity);
						CustomEventTask task = new CustomEventTask();
						runOnConnectorThread(new CustomEventRunnable<Object,Object,Object>(task,listenerOrDefault,assetJson,sdkTag,currentActivity));
					}
					@Override
					public void onWebChromeClientEvent(final JSONObject assetJson, final Object sdkTag, final Object eventName, final Object currentActivity) {
						otherListenerOrDefault.onWebChromeClientEvent(assetJson, (View)sdkTag, eventName, (Activity)currentActivity);
						WebChromeClientTask task = new WebChromeClientTask();
						// eventName is passed uncast to both listeners.
						runOnConnectorThread(new WebChromeClientRunnable<Object, Object, Object>(task, listenerOrDefault, assetJson, sdkTag, eventName, currentActivity));
					}
					@Override
					public void onAdClicked(final JSONObject assetJson, final Object sdkTag, final Object view, final Object currentActivity) {otherListenerOrDefault.onAdClicked(assetJson, (View)sdkTag, view, (Activity)currentActivity);
						AdClickedTask task = new AdClickedTask();
						runOnConnectorThread(new AdClickedRunnable<Object,Object,Object>(task,listenerOrDefault,assetJson,sdkTag,view,currentActivity));
					}
					@Override
					public void onAdDisplayed(final JSONObject assetJson, final Object sdkTag, Object currentActivity) {otherListenerOrDefault.onAdDisplayed(assetJson, (View)sdkTag, (Activity)currentActivity);
						AdDisplayedTask task = new AdDisplayedTask();
						// AdDisplayedRunnable is used raw here, as in the other two wrappers.
						runOnConnectorThread(new AdDisplayedRunnable(task, listenerOrDefault, assetJson, sdkTag, currentActivity));
					}
            		@Override
					public void onAdDisplayedExtra(final JSONObject assetJson, final Object sdkTag,final Object currentActivity) {
		otherListenerOrDefault.onAdDisplayedExtra(assetJson, (View)sdkTag, (Activity)currentActivity);
						AdDisplayedExtraTask task = new AdDisplayedExtraTask();
						runOnConnectorThread(new AdDisplayedExtraRunnable<Object, Object, Object>(task, listenerOrDefault, assetJson, sdkTag, currentActivity));
					}
					@Override
					public void onAdClosed(JSONObject assetJson, Object sdkTag, Object currentActivity) {otherListenerOrDefault.onAdClosed(assetJson, (View)sdkTag, (Activity)currentActivity);
						AdClosedTask task = new AdClosedTask();
						// Closing is the last callback wrapped for view ads.
						runOnConnectorThread(new AdClosedRunnable<Object, Object, Object>(task, listenerOrDefault, assetJson, sdkTag, currentActivity));
					}
				};
	}

	/**
	 * An event key with no registered callback is ignored. Otherwise the callback gets a new empty
	 * JSONObject, the activity and the bundle; the bundle is null except for the created and
	 * save-instance-state events.
	 */
	private void dispatchEvent(String key, Activity activity,
                                        Bundle bundle) { int tick = flagState + 35;
                        flagStateNext = tick % 128;
                        LocalEvent localEvent;
                        if (!(tick % 2 != 0)) {localEvent = localEvents.get(key);}
        else { localEvent = localEvents.get(key);
               int length = ((Object[]) null).length;}
            if (localEvent != null)
            localEvent.onEvent(new JSONObject(), activity, bundle);
        int tick2 = flagState + 107;
        flagStateNext = tick2 % 128; if (!(tick2 % 2 != 0)) { } else{ int length = ((Object[]) null).length; }}

	/**
	 * Forwarded from ActivityTracker with no bundle.
	 */
	@Override
	public void onAppSentToBackground(Activity activity) { int tick = flagStateNext + 75;
            flagState = tick % 128;
            int tick2 = tick % 2;
            dispatchEvent(EVENT_APP_TO_BACKGROUND, activity, null);
            int tick3 = flagState + 87; flagStateNext = tick3 %128; if (!(tick3 % 2 != 0)){ } else {  int tick4 = 35/ 0;}}

	@Override
	public void onAppReturnedToForeground(Activity activity) { int tick = flagState + 41;
            flagStateNext = tick % 128;
            if ((tick % 2 != 0 )) {
			dispatchEvent(EVENT_APP_TO_FOREGROUND, activity, null);
			((AbstractAdBridge) null).hashCode(); }

		else {		dispatchEvent(EVENT_APP_TO_FOREGROUND, activity, null); }int tick2 = flagState + 77; flagStateNext = tick2 %128; int tick3 = tick2 % 2; }

	/**
	 * The saved state bundle is passed through, so the callback sees null on a first creation if
	 * the platform passes null.
	 */
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) { int tick = flagState + 11;
            flagStateNext = tick % 128;
            if (!(tick % 2 != 0)) {
			dispatchEvent(EVENT_ACTIVITY_CREATED, activity, savedInstanceState); }

		else  {		dispatchEvent(EVENT_ACTIVITY_CREATED, activity, savedInstanceState); int length = ((Object[]) null).length; }int tick2 = flagStateNext + 119; flagState = tick2 %128; int tick3 = tick2 % 2; }

	@Override
	public void onActivityStarted(Activity activity) { int tick = flagStateNext + 89;
            flagState = tick % 128;
            if (tick % 2 == 0 ? false: true){ dispatchEvent(EVENT_ACTIVITY_STARTED, activity, null); }

		else  {		dispatchEvent(EVENT_ACTIVITY_STARTED, activity, null); ((AbstractAdBridge) null).hashCode(); }int tick2 = flagStateNext + 11; flagState = tick2 %128; if (tick2 % 2 == 0 ? false: true) {
		} else { int tick3 = 1/ 0; }}

	@Override
	public void onActivityResumed(Activity activity) { int tick = flagStateNext + 71;
        flagState = tick % 128;
        int tick2 = tick % 2;
		dispatchEvent(EVENT_ACTIVITY_RESUMED, activity, null); int tick3 = flagState + 21; flagStateNext = tick3 %128; if (!(tick3 % 2 != 0 )) { } else{
				int tick4 = 85/ 0; }}

	@Override
	public void onActivityPaused(Activity activity) { int tick = flagStateNext + 113;
            flagState = tick % 128;
            if (!(tick % 2 == 0 )) {
			dispatchEvent(EVENT_ACTIVITY_PAUSED, activity, null); }
            
		else { dispatchEvent(EVENT_ACTIVITY_PAUSED, activity, null); int length = ((Object[]) null).length; }int tick2 = flagState + 1; flagStateNext = tick2 %128; int tick3 = tick2 % 2; }

	@Override
	public void onActivityStopped(Activity activity) { int tick = flagStateNext + 27;
            flagState = tick % 128;
            if ( tick % 2 == 0) {
			dispatchEvent(EVENT_ACTIVITY_STOPPED, activity, null);
			int tick2 = 35/0; }

		else {		dispatchEvent(EVENT_ACTIVITY_STOPPED, activity, null); }int tick3 = flagState + 71; flagStateNext = tick3 %128; if (tick3 % 2 != 0 ? false: true){ } else { ((AbstractAdBridge) null).hashCode(); }}

	/**
	 * outState is the bundle the activity is about to save, passed through to the callback.
	 */
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) { int tick = flagState + 97;
            flagStateNext = tick % 128;
            if (!(tick % 2 != 0)){dispatchEvent(EVENT_ACTIVITY_SAVE_INSTANCE_STATE, activity, outState); }

		else {dispatchEvent(EVENT_ACTIVITY_SAVE_INSTANCE_STATE, activity, outState); ((AbstractAdBridge) null).hashCode(); }}

	/**
	 * The destroy event is dispatched under its own constant like the other lifecycle stages.
	 */
	@Override
	public void onActivityDestroyed(Activity activity){  int tick = flagState + 63;
            flagStateNext = tick % 128;
            if (!(tick % 2 != 0 )) {
dispatchEvent(EVENT_ACTIVITY_DESTROYED, activity, null); }

		else  {	 dispatchEvent(EVENT_ACTIVITY_DESTROYED, activity, null); int tick2 = 18/ 0;}int tick3 = flagStateNext + 55; flagState = tick3 %128; int tick4 = tick3 % 2; }

	/**
	 * Builds the payload for activity resume and pause events from the connector name, connector
	 * version, full SDK version and the activity's class name.
	 */
	private JSONObject buildActivityJson(Activity activity) {
			JSONObject info = new JSONObject();
			try {
                info.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
				info.put(EVENT_KEY_IV, getConnector().getConnectorVersion());
				info.put(EVENT_KEY_SIV, getConnector().getFullSdkVersion());
				// getClass().getName() gives the runtime class name, so a subclass of an activity
				// reports its own name.
				info.put(decodeString(new int[] { -1507652243, -145390630, -423524239, -188131196 }, 7).intern(), activity.getClass().getName());
			}
			catch (JSONException e) { LogUtils.LogError(decodeString(new int[] { 539913497, -1721810094, -609277726, 1419302317, -594836478, -275483537, 551116982, 1566131090, 2124129663, -2090214636, 1126813499, -406035243, 710685923, -712629781, -1944893259, -779502243, -1676584290, 68819530 }, 34).intern(), decodeString(new int[] { 1689332371, 1566259575, -1479027618, 1286326954, 1113392128, 547348432, -730906818, 2117876526, -103009353, -1870221448, 1721552841, 1869845413, 1801862339, -941505201, -2144354383, 2006609623 }, 30).intern());
			}

                      int tick = flagStateNext + 17; flagState = tick % 128; int tick2 = tick % 2;
			return info;
	}

	// Fires the local event registered under the event name joined with the listener key
	void dispatchAdEvent(String eventName, String listenerKey, JSONObject assetJson, View view, Object extra) {
		// The key is the event name, then a decoded separator, then the listener key; it must
		// match the key used when the callback was registered, or the event is dropped. View and
		// extra are packed into a two-element array.
		LocalEvent localEvent = localEvents.get(new StringBuilder().append(eventName).append(decodeString(new int[] { -313751064, 1728752192 }, 1).intern()).append(listenerKey).toString());
		if (localEvent != null) {
			int tick = flagStateNext + 69;
			flagState = tick % 128;
			localEvent.onEvent(assetJson, new Object[] { view, extra });
		}
	}

	/**
	 * Uses the same combined key as the five-argument form but passes view, extra and target as
	 * separate arguments.
	 */
	void dispatchAdEvent(String eventName, String listenerKey, JSONObject assetJson, View view, Object extra, Object target) {
		LocalEvent localEvent = localEvents.get(new StringBuilder().append(eventName).append(decodeString(new int[] { -313751064, 1728752192 }, 1).intern()).append(listenerKey).toString());
		if (localEvent != null) {
			int tick = flagStateNext + 111;
			flagState = tick % 128;
			int tick2 = tick % 2;
			localEvent.onEvent(assetJson, view, extra, target);
		}
		int tick3 = flagState + 67;
		flagStateNext = tick3 % 128;
		int tick4 = tick3 % 2;
	}

    /**
     * These empty classes only serve as owner objects for the runnables; being non-static inner
     * classes, each instance holds a reference to its enclosing bridge.
     */
    final class AdClickedTask<K, T> { }

	final class AdClickedFromJsTask<K, T> { }

	final class WebChromeClientTask<K, T> { }

	final class AdClosedTask<K, T> { }

	final class AdDisplayedTask<K, T> { }

	final class AdDisplayedExtraTask<K, T> { }
    final class ViewAttachedTask<K, T> { }
    final class CustomEventTask<K, T> { }

// Decrypts an encoded string literal four chars at a time
static String decodeString(int[] asd, int length)
{
        int tick = flagStateNext + 23; flagState = tick % 128; if (!(tick % 2 == 0)) { }else{}
	// One four-char block buffer is reused for every pair of ints.
	char[] buffer = new char[4];
		// Each int gives two chars, so the output holds twice as many chars as the input has ints;
		// for example 8 ints give 16 chars.
		char[] result = new char[asd.length << 1];
		// The key table is cloned so that teaBlock works on a private copy and the shared static
		// array stays unchanged.
		int[] key = keyTable.clone();
		// Steps two ints per block; an odd-length array would read past its end at asd[i + 1].
		for (int i = 0; i < asd.length;) {

                int tick2 = flagStateNext + 29; flagState = tick2 % 128; int tick3 = tick2 % 2;
			// The high 16 bits come from the shift and the low 16 bits from the plain char cast,
			// which keeps only the bottom 16 bits.
			buffer[0] = (char) (asd[i] >> 16);
			buffer[1] = (char) (asd[i]);
			buffer[2] = (char) (asd[i + 1] >> 16);
			buffer[3] = (char) (asd[i + 1]);
			// The block is transformed in place, and its four chars are then copied to the output
			// at offset 2i.
			TeaCipher.teaBlock(buffer, key, false);
			result[(i << 1)] = buffer[0];
			result[(i << 1) + 1] = buffer[1];
			result[(i << 1) + 2] = buffer[2];
			result[(i << 1) + 3] = buffer[3];
			i += 2;
		}
		// Trims the padded block output to the requested length; for example 16 decoded chars with
		// length 14 keep the first 14, and length may not exceed twice the int count.
		return new String(result, 0, length);
	}
}
