/*
 * Shows an app-open ad each time the app returns to the foreground after more than 5 seconds away.
 * The constructor registers for activity callbacks, which keep currentActivity as the host for
 * show(), and for process lifecycle events: ON_PAUSE stamps displayTime and ON_START tries to
 * show. showAdIfAvailable either shows a loaded ad that is less than an hour old or starts
 * fetchAd. Every dismissal or failed show clears the ad and fetches the next one. On the first
 * start, displayTime is still 0, so the app neither shows nor fetches an ad.
 */
package com.vs.fennezo.ly.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.dalrivio.publik.statusbox.CommonUtils;

import java.util.Date;

/*
 * Loads and shows app open ads when the app comes to the foreground.
 */


public class AppOpenManager implements Application.ActivityLifecycleCallbacks,
        LifecycleObserver {
    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Static so overlapping starts cannot show a second ad; it is set when the ad appears and
     * reset on dismissal.
     */
    private static boolean isShowingAd = false;
    private final AppImpl myApplication;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    /**
     * Epoch milliseconds; loadTime marks the last successful load and displayTime marks the last
     * time the process went to the background.
     */
    private long loadTime = 0, displayTime = 0;


    public AppOpenManager(AppImpl myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        displayTime = new Date().getTime();
        Log.d(LOG_TAG, "ON_PAUSE");

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (!wasDisplayTimeLessThanSecAgo(5)) {
            showAdIfAvailable();
        }
        Log.d(LOG_TAG, "onStart");

    }


    public void fetchAd() {
        if (isAdAvailable()) {
            return;
        }

        // The unit id is looked up with the current activity, under key 14.
        String adsUnitID = CommonUtils.getAdsUnitId(currentActivity, 14);

        // Concatenation keeps a null id from throwing; an empty id skips loading.
        if (!("" + adsUnitID).equalsIgnoreCase("")) {
            loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {

                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            loadTime = (new Date()).getTime();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                        }

                    };
            AdRequest request = getAdRequest();

            AppOpenAd.load(
                    myApplication, adsUnitID, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }


    }

    /**
     * Check if ad was loaded less than n hours ago.
     */


    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        // Example with numHours 1: an ad loaded 70 minutes ago gives 4,200,000 ms, which is not
        // below 3,600,000, so it counts as stale.
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    private boolean wasDisplayTimeLessThanSecAgo(long numSec) {
        long dateDifference = (new Date()).getTime() - this.displayTime;
        long numMilliSecondsPerSec = 1000;
        // Example with numSec 5: a return 3 s after pausing gives 3000 < 5000, so no ad is shown;
        // after 8 s, one is shown. displayTime 0 also counts as recent.
        return (dateDifference < (numMilliSecondsPerSec * numSec) || displayTime == 0);
    }

    /**
     * Creates and returns ad request.
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Checks if an ad is loaded and was loaded less than an hour ago.
     */

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(1);
    }


    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            isShowingAd = false;
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // isShowingAd is not changed here, since it is only set once the ad
                            // has actually appeared.
                            appOpenAd = null;
                            fetchAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;

                        }


                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Needs a live currentActivity, which the activity callbacks below keep current.
            appOpenAd.show(currentActivity);

        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            fetchAd();

        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any activity being destroyed clears the host, even if it was not the current one, until
        // the next start or resume sets it again.
        currentActivity = null;
    }


}
