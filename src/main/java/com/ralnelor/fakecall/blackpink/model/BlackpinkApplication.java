/*
 * Runs app-wide setup and shows an app open ad each time the process comes back to the foreground.
 * onCreate installs MultiDex, registers this object for activity callbacks and process lifecycle
 * events, starts the Mobile Ads SDK and creates one AppOpenAdManager. onActivityStarted records
 * the activity in front, and the process onStart passes that activity to the manager. The manager
 * keeps one loaded ad with its load time and two flags. Showing an ad uses it up, and a dismissal,
 * a failure to show, or a request made while no ad is ready starts a new load.
 */
package com.ralnelor.fakecall.blackpink.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import core.ads.shared.config.data.AdHelper;
import core.ads.shared.config.units.AdType;

import java.util.Date;

public class BlackpinkApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Created lazily on the first ad load and reused for later ones to look up the app open ad
     * unit ID.
     */
    private AdHelper adHelper;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    private AppOpenAdManager adManager;
    private Activity currentActivity;

    /**
     * ProcessLifecycleOwner calls this when the first activity of the process starts, which covers
     * both launch and return from the background.
     */
    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        adManager.showAdIfAvailable(currentActivity);
    }

    /**
     * Lets a screen ask for the ad and be told through the listener when it is done, whether the
     * ad was shown, failed or was not ready; if an ad is already on screen, the listener is not
     * called.
     */
    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener adCompleteListener) {
        adManager.showAd(activity, adCompleteListener);
    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * The ad's own activity also starts while the ad is on screen; skipping the update keeps
     * currentActivity on the app's screen.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if (!adManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onCreate() {
        MultiDex.install(this);
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // adManager is assigned last, since the activity callbacks and onStart that read it only
        // run after onCreate has returned.
        adManager = new AppOpenAdManager();
    }

    private class AppOpenAdManager {
        private AppOpenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;
        private long loadTime = 0;

        public AppOpenAdManager() {
        }

        /**
         * An ad counts as usable only while it is loaded and less than four hours old; an older ad
         * makes loadAd go ahead and overwrite it.
         */
        private boolean isAdAvailable() {
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        }

        private void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }


            if(adHelper == null){
                adHelper = new AdHelper(context);
            }

            // Set before the asynchronous load, so a second call during loading returns at the
            // guard above; both load callbacks clear it.
            isLoadingAd = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    context, adHelper.getAdUnitId(AdHelper.KEY_APP_OPEN, AdType.APP_OPEN), request,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoadingAd = false;
                            loadTime = (new Date()).getTime();
                            Log.d("AppOpenAdManager", "onAdLoaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            isLoadingAd = false;
                            Log.d("AppOpenAdManager", "onAdFailedToLoad: "
                                    + loadAdError.getMessage());
                        }
                    });
        }

        private void showAdIfAvailable(final Activity activity) {
            showAd(
                    activity,
                    new OnShowAdCompleteListener() {
                        @Override
                        public void onShowAdComplete() {
                        }
                    });
        }

        /**
         * A call made while an ad is showing returns without calling the listener, so a caller
         * waiting on it gets no completion in that case.
         */
        private void showAd(
                final Activity activity, final OnShowAdCompleteListener onShowAdCompleteListener) {
            if (isShowingAd) {
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
                return;
            }

            if (!isAdAvailable()) {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
                return;
            }

            Log.d("AppOpenAdManager", "Will show ad.");

            // Both end callbacks drop the shown ad so that isAdAvailable turns false, then notify
            // the caller and preload the next ad.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            isShowingAd = false;

                            Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");

                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            isShowingAd = false;

                            Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: "
                                    + adError.getMessage());

                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                        }
                    });
            // The flag is raised before show, so that onActivityStarted, fired for the ad's own
            // activity, leaves currentActivity alone.
            isShowingAd = true;
            appOpenAd.show(activity);
        }

        /**
         * Compares elapsed milliseconds with hours times 3,600,000: for 4 hours the limit is
         * 14,400,000 ms, so an ad loaded 5 hours ago (18,000,000 ms) fails the check.
         */
        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            long dateDifference = (new Date()).getTime() - loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }
    }
}
