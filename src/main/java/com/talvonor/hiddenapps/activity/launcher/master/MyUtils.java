/*
 * Wraps the package lookups and system intents that the screens use: case-insensitive matching for
 * search, a package's version name, and opening the app details, uninstall, launch, store, share
 * and email screens. Every intent goes through start, so a device with no app to handle one prints
 * the error instead of crashing the caller.
 */
package com.talvonor.hiddenapps.activity.launcher.master;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.Locale;

public class MyUtils {

    public static boolean containsIgnoreCase(String text, String keyword) {
        if (text == null || keyword == null) {
            return false;
        }
        // Both sides are lowered with Locale.ROOT so the match does not change with the device
        // language; for example "Photo Studio" and "STUDIO" both become lowercase and match. A
        // null text or keyword gives false rather than throwing.
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** The package's version name, or "" for an unknown package. */
    public static String getVersion(Context context, String pkgName) {
        try {
            String version = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
            // versionName is null for a package that declares none; it maps to "" just like an
            // unknown package.
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Opens the system app-details settings screen of that package. */
    public static void openAppInfo(Context context, String pkgName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkgName));
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a Context that
        // is not an Activity, and this method accepts any Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    public static void uninstallApp(Activity activity, String pkgName) {
        start(activity, new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkgName)));
    }

    public static void launchApp(Activity activity, String pkgName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkgName);
        // getLaunchIntentForPackage returns null for a package with no launcher activity, and then
        // nothing starts.
        if (intent != null) {
            start(activity, intent);
        }
    }

    /** Opens the app store's page of that package. */
    public static void goToMarket(Context context, String pkgName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    public static void openApplicationMarket(Activity activity, String pkgName) {
        goToMarket(activity, pkgName);
    }

    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text,
                "market://details?id=" + activity.getPackageName()));
        // The chooser makes the user pick a target app each time, with menu_share as its title.
        start(activity, Intent.createChooser(intent, activity.getString(R.string.menu_share)));
    }

    public static void sendEmailTo(Activity activity, String address, String subject, String text) {
        // ACTION_SENDTO with a mailto: URI narrows the handlers to email apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(activity, intent);
    }

    /** Starts the intent; a device with no app to handle it leaves things as they are. */
    private static void start(Context context, Intent intent) {
        try {
            // Only ActivityNotFoundException is caught below; any other exception from
            // startActivity reaches the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
