package com.cyvalin.christmasgames;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;

public class InterstitialHelper {

    public static final String INTERSTITIAL_ON_HOME_SCREEN  = "On_Resume";
    public static final String INTERSTITIAL_ON_RATE_DIALOG  = "Na_smrt";
    public static final String INTERSTITIAL_ON_ENTRY  = "Ulaz_u_igru";


    private InterstitialAd ad_mob_interstitialAdPocetak;
    static final String ChartboostappId = "YOUR_CHARTBOOST_APP_ID";
    static final String ChartboostappSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
    long tloadovanPocetak,tloadovanMinigames;
    private final String LOG_TAG = "interstitial_helper_log";
    boolean logEnabled = false;
    SharedPreferences sp;
    private final String KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD = "KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD";
    private final long MIN_TIME_BETWEEN_ADS = 80000;
    private boolean odgledaoChartboost = false;
    public boolean interstitialShown = false;
    public UnityPlayerActivity activityInstance = null;

    private String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    private String AdMobBrojPocetak = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    private String AdMobBrojMiniGames = "YOUR_ADMOB_MINIGAMES_UNIT_ID";
    private String SuperSonicBroj = "YOUR_IRONSOURCE_APP_KEY";
    private String mUserIdd = "Userr";
    Boolean skipChartboost = true;
    Boolean skipFaceBook = true;
    Boolean skipAdMob = false;


    public InterstitialHelper(UnityPlayerActivity activity, boolean logEnabled){
        this.logEnabled = logEnabled;
        LogToConsole("----> Interstitial helper initialized");
        this.activityInstance = activity;
        interstitialShown = false;
        long timeWhenActivityShowedLastAd = System.currentTimeMillis();
        sp = PreferenceManager.getDefaultSharedPreferences(activity);

        // set time when activity showed last ad to some number smaller than minimal times between ads value. Like:
        sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, timeWhenActivityShowedLastAd - MIN_TIME_BETWEEN_ADS - 100).apply();

    }

    /**
     * Sets the flag that CheckInterstitial and CallInterstitial use to refuse a second ad.
     * Clearing it also stamps the current time as when the last ad ended.
     */
    public void setInterstitialShown(boolean interstitialShown) {
        this.interstitialShown = interstitialShown;
        if(!interstitialShown){
            long timeWhenActivityShowedLastAd = System.currentTimeMillis();
            // if interstitial is hidden now, then set that time when activity showed last ad
            sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, timeWhenActivityShowedLastAd).apply();
        }

    }

    /**
     * Forwards a back press to Chartboost, which may use it to dismiss an ad on screen.
     */
    public void SkloniInterstitial(){
        Chartboost.onBackPressed();
    }

    /**
     * Starts Chartboost and AdMob. Call this before CallInterstitial, because that method uses the
     * AdMob ad object without checking it for null.
     */
    public void loadInterstitialsOnStart(){
        loadChartBoostInterstitial();
        loadGoogleAdmobInterstitials();
    }

    //chartboost
    private void loadChartBoostInterstitial() {

        // Configure Chartboost with the App ID and App Signature
        Chartboost.startWithAppId(activityInstance, ChartboostappId, ChartboostappSignature);
        // Set Framework information
        Chartboost.setFramework(Chartboost.CBFramework.CBFrameworkUnity, "2017.3.0f3");
        // The delegate is set before Chartboost.onCreate, so callbacks can reach it from the
        // start.
        setListenersForChartBoost();
        Chartboost.onCreate(activityInstance);
    }

    private void setListenersForChartBoost() {
        //Chartboost Delegate manages the outcomes of requesting and displaying interstitials for specific location.
        ChartboostDelegate delegate = new ChartboostDelegate() {
            @Override
            public boolean shouldDisplayInterstitial(String location) {
                // The return value determines whether the interstitial should be displayed afterwards.
                return true;
            }

            @Override
            public boolean shouldRequestInterstitial(String location) {
                // The return value determines whether Chartboost should connect to its server for the specified location.
                return true;
            }

            @Override
            public void didCacheInterstitial(String location) {
                LogToConsole("chartboost --> didCacheInterstitial with location " + location);
                // Called when an interstitial has been received and cached.
            }

            @Override
            public void didFailToLoadInterstitial(final String location, final CBError.CBImpressionError error) {
                //  Called when an interstitial has failed to load. - (e.g. connection error)
                LogToConsole("chartboost --> didFailToLoadInterstitial with location " + location + " and error " + error.toString());
            }

            @Override
            public void didDismissInterstitial(final String location) {
                //  Called after an interstitial has been dismissed; caches a new one for the same location.
                LogToConsole("chartboost --> didDismissInterstitial with location " + location);
                // The flag is cleared 500 ms late, so a call that comes in just as the ad goes
                // away still sees an ad as shown and does not open another one.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                            setInterstitialShown(false);
                    }
                }, 500);
                // Caching again for the same location means the next hasInterstitial check for it
                // can succeed.
                Chartboost.cacheInterstitial(location);
            }

            @Override
            public void didCloseInterstitial(String location) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setInterstitialShown(false);
                    }
                }, 500);
                LogToConsole("chartboost --> didCloseInterstitial with location " + location);

                //  Called after an interstitial has been closed.
            }

            @Override
            public void didClickInterstitial(String location) {
                // A click clears the flag as well, so a click that leaves the ad behind does not
                // keep later ads blocked.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setInterstitialShown(false);
                    }
                }, 500);
                LogToConsole("chartboost --> didClickInterstitial with location " + location);

                LogEventAppsFlyer("ad_click_interstitial");
                //  Called after an interstitial has been clicked on.
            }

            @Override
            public void didDisplayInterstitial(String location) {
                // This is set at once, without a delay, so other calls are blocked for as long as
                // the ad is on screen.
                setInterstitialShown(true);

                LogEventAppsFlyer("ad_imp_interstitial");
                LogToConsole("chartboost --> didDisplayInterstitial with location " + location);
                //  Called after an interstitial has been displayed on the screen.
                android.util.Log.i("Unity", "prikazan_chartboost");
            }

            @Override
            public void didCacheRewardedVideo(String location) {
                //  Called when an rewarded video has been received and cached.

            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                //  Called when an rewarded video has failed to load. - (e.g. connection error)
            }

            @Override
            public void didDismissRewardedVideo(String location) {
                //  Called after a rewarded video has been dismissed.
                // This always caches "Home Screen", whatever location the rewarded video came
                // from.
                Chartboost.cacheInterstitial("Home Screen");
            }

            @Override
            public void didCloseRewardedVideo(String location) {
                //  Called after a rewarded video has been closed.
            }

            @Override
            public void didClickRewardedVideo(String location) {
                //  Called after a rewarded video has been clicked.

            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                //  Called after a user has viewed a rewarded video in full.
                odgledaoChartboost = true;

            }
            @Override
            public void didDisplayRewardedVideo(String s) {
            // The completion mark is reset whenever a video appears, so didCompleteRewardedVideo
            // has to fire again for this video before it counts as watched.
            odgledaoChartboost = false;
            }

            @Override
            public void didCacheMoreApps(String location) {
                //  Called when an More Apps page has been loaded and cached.
            }

            @Override
            public boolean shouldDisplayMoreApps(String location) {
                // Controller for whether or not we should display more apps
                return true;
            }

            @Override
            public boolean shouldRequestMoreApps(String location) {
                // Controller for whenther we should fetch more apps
                return true;
            }

            @Override
            public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
                //  Called when an More Apps page has failed to load - (e.g. connection error)
            }

            @Override
            public void didCloseMoreApps(String location) {
                //  Called after a More Apps page has been closed.
            }

            @Override
            public void didDismissMoreApps(String location) {
                //  Called after a More Apps page has been dismissed.
            }

            @Override
            public void didClickMoreApps(String location) {
                //  Called after a More Apps page has been clicked.
            }

            @Override
            public void didDisplayMoreApps(String location) {
                //  Called after a More Apps page has been displayed on the screen.
            }

            @Override
            public void didFailToRecordClick(String location, CBError.CBClickError error) {
                //  Called when a click could not be recorded - (e.g. connection error)
            }
        };

        Chartboost.setDelegate(delegate);

    }

    //ads
    private void loadGoogleAdmobInterstitials() {
        // The SDK is initialized before the first ad request is built.
        MobileAds.initialize(activityInstance, ADMOB_APP_ID);
        loadGoogleAdmobInterstitialPocetak();
    }

    //AdMob Pocetak

    private void loadGoogleAdmobInterstitialPocetak() {
        // Every call replaces the current ad object, and the new listener is attached before
        // loadAd so the load callbacks reach it.
        ad_mob_interstitialAdPocetak = new InterstitialAd(activityInstance);
        ad_mob_interstitialAdPocetak.setAdUnitId(AdMobBrojPocetak);
        setListenersForAdMobInterstitialPocetak();

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("E98B689460CD0460BF5B80A19D374C29")
                .addTestDevice("C6E404F8CE67F47D3BE1BC1E64B17A8E")
                .build();
        ad_mob_interstitialAdPocetak.loadAd(adRequest);
    }

    private void setListenersForAdMobInterstitialPocetak() {
        ad_mob_interstitialAdPocetak.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                LogToConsole("----> Ad mob loaded");
                // This load time is what the one-hour age check in CallInterstitial reads.
                tloadovanPocetak = System.currentTimeMillis();
            }

            @Override
            public void onAdOpened() {
                setInterstitialShown(true);
                LogToConsole("----> Ad mob opened");
                LogEventAppsFlyer("ad_imp_interstitial");

            }

            @Override
            public void onAdClosed() {
                // The same 500 ms delay as the Chartboost callbacks, so both networks release the
                // shown flag in the same way.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setInterstitialShown(false);
                    }
                }, 500);
                LogToConsole("----> Ad mob closed");
                // An AdMob interstitial can be shown only once, so a new object is built and
                // loaded after each close.
                loadGoogleAdmobInterstitialPocetak();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                LogToConsole("----> Ad mob failed to load");
            }

            @Override
            public void onAdClicked() {
                LogEventAppsFlyer("ad_click_interstitial");
            }
        });
    }

    /**
     * Reports whether an ad could be shown now. It checks the fixed "Start" location, not a
     * location passed in, and it ignores the skip flags and the AdMob age limit.
     */
    public boolean CheckInterstitial(Activity activity) {
        if (!interstitialShown && activityInstance != null && activity != null) {

            boolean hasChartboostAd = Chartboost.hasInterstitial("Start");

            if(hasChartboostAd)
                return true;
            if ((ad_mob_interstitialAdPocetak != null) && ad_mob_interstitialAdPocetak.isLoaded())
                return true;
        }

        return false;
    }

    public void CallInterstitial(Activity activity, String location) {
        LogToConsole("----> Interstitial helper CallInterstitial called for location " + location);
        // Nothing is shown while another ad is on screen or after onDestroy has cleared
        // activityInstance.
        if (!interstitialShown && activityInstance != null && activity != null) {

            long timeNow = System.currentTimeMillis();
            // The stored time is read and logged, but showing an ad here does not depend on it;
            // the fallback default makes the difference 80,100 ms when nothing has been stored.
            long timeWhenActivityShowedLastAd = sp.getLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, timeNow - MIN_TIME_BETWEEN_ADS - 100);
            LogToConsole("----> Difference is ---> between time last shown ad was shown and current time is: " + (timeNow - timeWhenActivityShowedLastAd));

            boolean hasChartboostAd = Chartboost.hasInterstitial(location);
            // skipChartboost starts as true, so unless it is changed, every request goes to the
            // AdMob branch.
            if (hasChartboostAd && !skipChartboost) {
                Chartboost.showInterstitial(location);
                android.util.Log.i("Reklame", "Prikazuje Chartboost reklame");
            } else {
                // default; an AdMob ad loaded more than an hour ago is treated as stale and reloaded
                double diff = ((System.currentTimeMillis() - tloadovanPocetak) / 1000.0);
                // The age is measured from tloadovanPocetak, which is set only in onAdLoaded;
                // while it is still 0 the difference is the whole epoch time, so the ad counts as
                // old and a reload is requested instead.
                boolean isOld = diff > 3600;

                // isLoaded() is called before the null check, so a null
                // ad_mob_interstitialAdPocetak throws here; the check to its right only runs once
                // the ad is known to exist.
                if (ad_mob_interstitialAdPocetak.isLoaded() && (ad_mob_interstitialAdPocetak != null) && !skipAdMob && !isOld) {
                    ad_mob_interstitialAdPocetak.show();
                } else if (!ad_mob_interstitialAdPocetak.isLoading()) {
                    // This runs when the ad is not loaded, is skipped or is old, and no request is
                    // still loading; it throws away whatever ad object was there before.
                    loadGoogleAdmobInterstitialPocetak();
                }
            }
        } else {
            LogToConsole("----> Interstitial helper can't show interstitial");
            if (interstitialShown) {
                LogToConsole("----> Interstitial is allready shown");
            } else if (activityInstance == null) {
                LogToConsole("----> Activity instance for interstitial helper is null");
            } else if (activity == null) {
                LogToConsole("----> Activity for presenting interstitial helper is null");
            }

        }
    }

    public void onResume() {
        Chartboost.onResume(activityInstance);

        IronSource.onResume(activityInstance);
    }

    public void onPause() {
        Chartboost.onPause(activityInstance);

        IronSource.onPause(activityInstance);
    }

    public void onStop() {
        Chartboost.onStop(activityInstance);
    }

    /**
     * Caches the three named locations each time the activity starts, so that hasInterstitial can
     * find them later.
     */
    public void onStart() {
        Chartboost.onStart(activityInstance);
        //Cache the interstitials for each location
        Chartboost.cacheInterstitial(INTERSTITIAL_ON_ENTRY);
        Chartboost.cacheInterstitial(INTERSTITIAL_ON_HOME_SCREEN);
        Chartboost.cacheInterstitial(INTERSTITIAL_ON_RATE_DIALOG);
    }

    /**
     * After this runs, activityInstance is null, and CallInterstitial and CheckInterstitial refuse
     * to show anything.
     */
    public void onDestroy(){
        LogToConsole("----> Interstitial helper onDestroy called");
        Chartboost.onDestroy(activityInstance);
        activityInstance = null;
    }

    private void LogToConsole(String msg){
        if(logEnabled)
            Log.w(LOG_TAG, msg);
    }

    /**
     * The activity is passed as it is, so after onDestroy the event is sent with a null context.
     */
    public void LogEventAppsFlyer(String eventName) {
        AppsFlyerLib.getInstance().trackEvent(activityInstance, eventName, null);
    }
}
