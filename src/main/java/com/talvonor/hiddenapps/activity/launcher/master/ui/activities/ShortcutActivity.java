/*
 * Parses an intent URI from the extra, refuses non-exported activities of this same package, and
 * passes the component to Launcher.launchActivity.
 */
package com.talvonor.hiddenapps.activity.launcher.master.ui.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Launches the component stored in the "extra_intent" extra, then finishes.
 */
public class ShortcutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            Intent activity = Intent.parseUri
                    (getIntent().getStringExtra("extra_intent"), 0);
            ComponentName component = activity.getComponent();
            // Only components in this package are checked. Other packages, and a null component,
            // go to the launcher call.
            if (component != null && getPackageName().equals(component.getPackageName())) {
                ActivityInfo info = getPackageManager().getActivityInfo(component, 0);
                if (!info.exported) {
                    return;
                }
            }
            Launcher.launchActivity(this, component, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return and a caught exception, so this
            // activity never stays open.
            finish();
        }
    }
}
