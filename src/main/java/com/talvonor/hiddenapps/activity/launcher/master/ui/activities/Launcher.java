package com.talvonor.hiddenapps.activity.launcher.master.ui.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class Launcher {

    /** Starts that activity, in a task of its own when newTask is set. */
    public static void launchActivity(Context context, ComponentName component, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(component);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
