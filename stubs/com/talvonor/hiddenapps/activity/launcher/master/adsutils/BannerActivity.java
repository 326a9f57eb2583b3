/*
 * Stand-in for the banner ad service, which is not rebuilt here: the banner container stays
 * empty and the app runs as it would with no ad to show.
 */
package com.talvonor.hiddenapps.activity.launcher.master.adsutils;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerActivity {
    private static final BannerActivity instance = new BannerActivity();

    public static BannerActivity Inst() {
        return instance;
    }

    /** Would load the banner of that ad unit id into the container; here it shows nothing. */
    public void Init(Activity activity, FrameLayout container, String codeId) {
    }
}
