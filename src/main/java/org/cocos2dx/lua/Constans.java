/*
 * Holds constants for the ad setup: flavour names for Unity, Facebook and Google, keys for ad
 * types, ad unit and app IDs, a flag key and three integer message codes.
 */
package org.cocos2dx.lua;

public class Constans {
    public static final String UNITY_GAME_ID = "YOUR_UNITY_GAME_ID";
    public static final String UNITY_VEDIO_ID = "rewardedVideo";
    public static final String AD_FLAVOUR_UNITY = "unity";
    public static final String AD_FLAVOUR_FACEBOOK = "facebook";
    public static final String AD_FLAVOUR_GOOGLE = "google";
    public static final boolean UNITY_DEBUG = true;
    /**
     * Integer codes for showing, loading and querying the ad status; the three values differ from
     * one another.
     */
    public static final int SHOW_AD = 1001;
    public static final int load_AD = 1000;
    public static final int GET_AD_STATUS = 1002;
    public static final String AD_TYPE_REWARD_VEDIO = "reward_vedio";
    public static final String AD_TYPE_NATIVE_VEDIO = "native_vedio";
    public static final String AD_TYPE_NATIVE = "native";
    public static final String AD_TYPE_BANNER = "banner";
    public static final String AD_TYPE_RECTANGLE = "rectangle";
    public static final String AD_TYPE_INTERTITIALS = "Interstitials";
    public static final String AD_TYPE_VEDIO = "vedio";
    public static final String GOOGLE_REWARD_UNIT = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    public static final String GOOGLE_INTERS_UNIT = "ca-app-pub-XXXXXXXXXXXXXXXX/ZZZZZZZZZZ";
    /**
     * The shared leading part of the two Google unit IDs above.
     */
    public static final String GOOGLE_UNIT_PREFIX = "ca-app-pub-XXXXXXXXXXXXXXXX/";
    public static final String IS_AD_REWARD_LOADED = "is_ad_loaded";
    public static final String ADMOB_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~YYYYYYYYYY";

}
