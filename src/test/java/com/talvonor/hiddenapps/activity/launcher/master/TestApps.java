package com.talvonor.hiddenapps.activity.launcher.master;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Installs packages in Robolectric's package manager, waits for the app's list loaders and reads
 * the rows of its lists.
 */
public final class TestApps {

    /** An activity of pkg; a null label leaves it unlabelled. */
    public static ActivityInfo activity(String pkg, String className, String label, boolean exported) {
        ActivityInfo act = new ActivityInfo();
        act.packageName = pkg;
        act.name = className;
        act.nonLocalizedLabel = label;
        act.exported = exported;
        return act;
    }

    /** Installs pkg; the first activity, when launcher is set, gets the launcher intent filter. */
    public static void install(String pkg, String label, String version, boolean launcher, ActivityInfo... activities) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        for (ActivityInfo act : activities) {
            act.applicationInfo = info.applicationInfo;
            pm.addOrUpdateActivity(act);
        }
        if (launcher) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(new ComponentName(pkg, activities[0].name), filter);
        }
    }

    /** Runs the main looper until no progress dialog of a list loader is showing. */
    public static void waitForLoad() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (showing(ProgressDialog.class) == 0) {
                return;
            }
            Thread.sleep(10);
        }
        fail("the app list did not load");
    }

    /** How many dialogs of that type are showing. */
    public static int showing(Class<? extends Dialog> type) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            count += type.isInstance(dialog) && dialog.isShowing() ? 1 : 0;
        }
        return count;
    }

    /** The row view the list's own adapter makes for that position. */
    public static View row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of that view in every row the list shows, in order. */
    public static List<String> column(Activity activity, int listId, int textId) {
        List<String> texts = new ArrayList<>();
        ListView list = activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(row(activity, listId, i), textId));
        }
        return texts;
    }
}
