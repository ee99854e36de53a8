/*
 * Unity game ID, test-mode flag and placement names read by Ads and the activities.
 */
package com.albelio.lovewall;

public class AllData {

    static String GameID = "YOUR_UNITY_GAME_ID";
/****************************************************
 * UNITY ID's
 */

    static  Boolean TestMode = false;
    static String InterID = "Interstitial_Android";
    static String RewardID = "Rewarded_Android";
    static String BannerID ="Banner_Android";


}
