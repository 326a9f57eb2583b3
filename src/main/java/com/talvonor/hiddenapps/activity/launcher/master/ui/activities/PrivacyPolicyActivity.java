/*
 * Shows the privacy policy text bundled in the app's assets inside a WebView.
 */
package com.talvonor.hiddenapps.activity.launcher.master.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvonor.hiddenapps.activity.launcher.master.R;

public class PrivacyPolicyActivity extends AppCompatActivity {
    WebView myWebView = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);
        myWebView = findViewById(R.id.myWebView);
        myWebView.loadUrl("file:///android_asset/privacypolicy.txt");
    }
}
