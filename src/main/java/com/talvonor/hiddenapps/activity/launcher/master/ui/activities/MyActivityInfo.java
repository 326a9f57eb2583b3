package com.talvonor.hiddenapps.activity.launcher.master.ui.activities;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * One activity with what a home-screen shortcut to it needs: its component, label and icon.
 */
public class MyActivityInfo {
    ComponentName component_name;
    String name;
    Drawable icon;

    /** The label falls back to the given name when the activity has none or is not found. */
    public static MyActivityInfo fromComponentName(PackageManager pm, ComponentName component, String name) {
        MyActivityInfo info = new MyActivityInfo();
        info.component_name = component;
        info.name = name;
        try {
            ActivityInfo act = pm.getActivityInfo(component, 0);
            CharSequence label = act.loadLabel(pm);
            if (!TextUtils.isEmpty(label)) {
                info.name = label.toString();
            }
            info.icon = act.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            info.icon = pm.getDefaultActivityIcon();
        }
        return info;
    }
}
