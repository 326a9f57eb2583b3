/*
 * Builds a pinned home-screen shortcut for one activity. It stores the activity's component, as a
 * URI string, in an extra of an intent aimed at ShortcutActivity, draws the activity's icon into a
 * bitmap, and asks ShortcutManagerCompat to pin the result.
 */
package com.talvonor.hiddenapps.activity.launcher.master.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

public class IconCreator {
    /**
     * Edge length in pixels of the square bitmap that the icon is drawn into.
     */
    private static final int ICON_SIZE = 96;

    /**
     * Asks the launcher to pin a shortcut to the activity. The shortcut opens ShortcutActivity,
     * which reads the activity's intent back from "extra_intent" with Intent.parseUri(uri, 0).
     */
    public static void createLauncherIcon(Context context, MyActivityInfo activity) {
        Intent target = new Intent(Intent.ACTION_MAIN);
        target.setComponent(activity.component_name);
        Intent shortcutIntent = new Intent(context, ShortcutActivity.class);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.putExtra("extra_intent", target.toUri(0));

        Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        // setBounds changes the Drawable held by MyActivityInfo, so its bounds stay at 96 by 96
        // after this call.
        activity.icon.setBounds(0, 0, ICON_SIZE, ICON_SIZE);
        activity.icon.draw(new Canvas(bitmap));

        // The shortcut id is the component's short flattened name, so pinning the same activity
        // twice reuses one id.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, activity.component_name.flattenToShortString())
                .setShortLabel(activity.name)
                .setIcon(IconCompat.createWithBitmap(bitmap))
                .setIntent(shortcutIntent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
