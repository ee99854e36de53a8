package com.albelio.lovewall;

import android.app.Application;

import com.unity3d.ads.UnityAds;

/**
 * Sets the ads going when the app starts: initialises Unity Ads, then loads both placements.
 */
public class WallpaperApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        UnityAds.initialize(this, AllData.GameID, AllData.TestMode);
        Ads.UNITY_INTERSTITIAL_ADSLOAD();
        Ads.UNITY_REWARDED_ADSLOAD();
    }
}
