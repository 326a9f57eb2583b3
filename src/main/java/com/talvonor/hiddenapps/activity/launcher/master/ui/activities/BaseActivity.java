/*
 * Activity base that takes the whole override configuration from the base context's current
 * resources, keeping only the override's own uiMode.
 */
package com.talvonor.hiddenapps.activity.launcher.master.ui.activities;

import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void applyOverrideConfiguration(Configuration configuration) {
        if (configuration != null) {
            int uiMode = configuration.uiMode;
            // setTo replaces every field, so uiMode is saved first and restored afterwards.
            configuration.setTo(getBaseContext().getResources().getConfiguration());
            configuration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(configuration);
    }

}
