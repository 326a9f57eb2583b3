/*
 * Stand-in for the ad service, which is not rebuilt here: it keeps no ad network and shows no
 * ad. It takes the calls the app makes so the app runs as it would with no ad to show.
 */
package com.talvonor.hiddenapps.activity.launcher.master.adsutils;

import android.app.Activity;
import android.content.Context;

public class AdManage {

    public static void initAd(Context context) {
    }

    public static void onCreate(Activity activity) {
    }

    /** An interstitial is never due: there is no ad to show. */
    public static void intervalToshowInterstitialAd(Activity activity) {
    }

    public static void onDestroy() {
    }
}
