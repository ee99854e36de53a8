/*
 * Static helpers that ask Unity Ads to load the interstitial or rewarded placement named in
 * AllData, either at once or 1500 ms later.
 */
package com.albelio.lovewall;

import android.os.Handler;

import com.unity3d.ads.UnityAds;

public class Ads {
    static void UNITY_INTERSTITIAL_ADSLOAD(){
        UnityAds.load(AllData.InterID);
    }
    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one; the activities call it from UI callbacks.
     */
    static void UNITY_INTERSTITIAL_ADSLOAD_DELAYED(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UnityAds.load(AllData.InterID);
            }
        },1500);
    }
    static void UNITY_REWARDED_ADSLOAD(){
        UnityAds.load(AllData.RewardID);
    }
    static void UNITY_REWARDED_ADSLOAD_DELAYED(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UnityAds.load(AllData.RewardID);
            }
        },1500);
    }
}
