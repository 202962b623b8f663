/*
 * Holds AdMob identifier strings in matching test and real sets for the app ID, the interstitial
 * unit and the banner unit; ByeConfirmActivity loads its interstitial with
 * INTERSTITIAL_AD_ID_REAL.
 */
package com.evvelia.gymtimer;

public class Constants {
    //Test Ads
    public static final String INTERSTITIAL_AD_ID_TEST = "ca-app-pub-3940256099942544/1033173712";
    public static final String AD_MOB_APP_ID_TEST = "ca-app-pub-3940256099942544~3347511713";
    public static final String AD_MOB_AD_UNIT_ID_BANNER_TEST = "ca-app-pub-3940256099942544/6300978111";
    //Real Ads
    public static final String INTERSTITIAL_AD_ID_REAL = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String AD_MOB_APP_ID_REAL = "YOUR_ADMOB_APP_ID";
    public static final String AD_MOB_AD_UNIT_ID_BANNER_REAL = "YOUR_BANNER_AD_UNIT_ID";
}
