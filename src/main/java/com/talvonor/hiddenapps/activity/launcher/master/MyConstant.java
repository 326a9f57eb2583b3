package com.talvonor.hiddenapps.activity.launcher.master;

public class MyConstant {
    /** Ad unit id of the banner that MainActivity and AppActivitysInfoActivity show. */
    public static final String mBannerCodeId = "banner_main";
}
