/*
 * Switches and the app key that IronSourceAd reads when it sets up logging, debug checks, the test
 * suite and each ad unit.
 */
package com.talrivo.popstar.sdk;

public class AdConfig {
    public static final Boolean enableLog = true;
    public static final Boolean DebugMode = false;
    /**
     * VerboseLogging copies DebugMode and useTestSuite copies VerboseLogging, so DebugMode alone
     * switches all three.
     */
    public static final Boolean VerboseLogging = DebugMode;
    public static final Boolean useTestSuite = VerboseLogging;

    public static final String AppKey = "YOUR_IRONSOURCE_APP_KEY";
    public static final String PosBanner = "";
    public static final String PosInterstitial = "";
    public static final String PosRewarded = "";
}
