/*
 * Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here. It has only the members
 * that the app calls, logs each call under the tag "UnityAds" and keeps which placements are loaded:
 * showing a loaded placement uses its load up; showing one that is not loaded shows nothing.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    private static final String TAG = "UnityAds";
    private static final Set<String> loaded = new HashSet<>();

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId, boolean testMode) {
        Log.i(TAG, "initialize " + gameId + " testMode=" + testMode);
    }

    public static void load(String placementId) {
        loaded.add(placementId);
        Log.i(TAG, "load " + placementId);
    }

    public static void show(Activity activity, String placementId) {
        if (loaded.remove(placementId)) {
            Log.i(TAG, "show " + placementId + ": shown");
        } else {
            Log.i(TAG, "show " + placementId + ": not ready");
        }
    }
}
