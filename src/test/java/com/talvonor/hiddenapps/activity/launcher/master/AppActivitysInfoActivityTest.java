/*
 * Robolectric tests of the screen that lists one package's activities, run against a fake package
 * that installTool registers before each test. The helpers start the screen with the package name
 * in the "pkgname" extra, idle the main looper so posted work finishes, and read rows and columns
 * through TestApps. Taps and row menus then check the started intents, dialogs and pinned
 * shortcuts. ShortcutActivity is also covered, because the pinned shortcut's intent is fed back
 * into it.
 */
package com.talvonor.hiddenapps.activity.launcher.master;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.talvonor.hiddenapps.activity.launcher.master.ui.activities.AppActivitysInfoActivity;
import com.talvonor.hiddenapps.activity.launcher.master.ui.activities.ShortcutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivitysInfoActivityTest {
    private static final String PKG = "com.example.tool";

    @Before
    public void installTool() {
        // Three activities; the tests expect the one built with false, SecretActivity, to show a
        // lock and not start, while the other two start.
        TestApps.install(PKG, "Toolbox", "1.0", true,
                TestApps.activity(PKG, PKG + ".MainActivity", "Toolbox Home", true),
                TestApps.activity(PKG, PKG + ".SettingsActivity", "Settings", true),
                TestApps.activity(PKG, PKG + ".SecretActivity", "Secret", false));
    }

    private static ActivityController<AppActivitysInfoActivity> build(String pkg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivitysInfoActivity.class);
        intent.putExtra("pkgname", pkg);
        // setup() takes the activity through create, start and resume, so its views exist when a
        // test reads them.
        return Robolectric.buildActivity(AppActivitysInfoActivity.class, intent).setup();
    }

    private static AppActivitysInfoActivity open(String pkg) {
        AppActivitysInfoActivity activity = build(pkg).get();
        // Idling the paused main looper runs whatever the screen posted, such as filling the list,
        // before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.main_list_view);
    }

    private static View row(Activity activity, int position) {
        return TestApps.row(activity, R.id.main_list_view, position);
    }

    private static List<String> shownClasses(Activity activity) {
        return TestApps.column(activity, R.id.main_list_view, R.id.appClassNameTextView);
    }

    /** Taps the row of that activity class. */
    private static void tap(Activity activity, String className) {
        int position = shownClasses(activity).indexOf(className);
        // The row position is passed as both the position and the id.
        list(activity).performItemClick(row(activity, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsEveryActivityWithLabelClassAndLockOnThoseThatCannotStart() {
        AppActivitysInfoActivity activity = open(PKG);

        assertEquals("Toolbox", TestApps.text(activity.findViewById(R.id.ll_appinfo), R.id.tv_appname));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_tip_noactivitys).getVisibility());
        List<String> classes = shownClasses(activity);
        // All three activities are listed, including the one that cannot start.
        assertEquals(3, classes.size());
        for (int i = 0; i < classes.size(); i++) {
            View row = row(activity, i);
            boolean locked = classes.get(i).endsWith("SecretActivity");
            // A locked row shows the lock icon and hides the more button; every other row does the
            // reverse.
            assertEquals(locked ? View.VISIBLE : View.GONE, row.findViewById(R.id.iconlock).getVisibility());
            assertEquals(locked ? View.GONE : View.VISIBLE, row.findViewById(R.id.btn_more).getVisibility());
        }
        assertEquals("Settings", TestApps.text(row(activity, classes.indexOf(PKG + ".SettingsActivity")), R.id.appNameTextView));
    }

    @Test
    public void anUnknownPackageOrOneWithNoActivitiesShowsTheTip() {
        // A package that was never installed and one installed with no activities must both give
        // an empty list with the tip visible.
        TestApps.install("com.example.empty", "Empty", "1.0", false);
        for (String pkg : new String[] {"com.example.missing", "com.example.empty"}) {
            AppActivitysInfoActivity activity = open(pkg);
            assertEquals(0, list(activity).getAdapter().getCount());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_tip_noactivitys).getVisibility());
        }
    }

    @Test
    public void searchNarrowsByClassNameOrLabelIgnoringCase() {
        AppActivitysInfoActivity activity = open(PKG);

        // setQuery with submit false fires the text listener, so the list filters at once; the
        // mixed-case query still matches SecretActivity by class name.
        activity.mSearchView.setQuery("secretACTIVITY", false);
        assertEquals(List.of(PKG + ".SecretActivity"), shownClasses(activity));
        // Matches the label "Toolbox Home" rather than a class name.
        activity.mSearchView.setQuery("toolbox home", false);
        assertEquals(List.of(PKG + ".MainActivity"), shownClasses(activity));
        // An empty query brings back all three rows.
        activity.mSearchView.setQuery("", false);
        assertEquals(3, shownClasses(activity).size());
    }

    @Test
    public void aClosedScreenIsNotKeptAliveByItsSearchView() throws Exception {
        ActivityController<AppActivitysInfoActivity> screen = build(PKG);
        WeakReference<AppActivitysInfoActivity> closed = new WeakReference<>(screen.get());
        screen.pause().stop().destroy();
        // Clearing the controller leaves the weak reference as the test's only path to the
        // destroyed activity.
        screen = null;
        shadowOf(Looper.getMainLooper()).idle();
        // Up to 100 rounds of gc with 10 ms pauses, about one second in all, give the collector
        // time; the assertion fails if anything still holds the activity strongly.
        for (int i = 0; i < 100 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(closed.get());
    }

    @Test
    public void tapStartsAnExportedEnabledActivityInANewTaskAndExplainsTheRest() {
        AppActivitysInfoActivity activity = open(PKG);

        tap(activity, PKG + ".SettingsActivity");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(PKG, PKG + ".SettingsActivity"), started.getComponent());
        // The started intent must carry FLAG_ACTIVITY_NEW_TASK so the other app runs in a task of
        // its own.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        tap(activity, PKG + ".SecretActivity");
        // Nothing starts for the locked activity; a dialog explains why instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertDialogSays(activity, R.string.tip_cannotexport);

        // An activity that no longer resolves fails to start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for an intent
        // that resolves to nothing, so removing SettingsActivity makes the next tap fail to start.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(PKG, PKG + ".SettingsActivity"));
        tap(activity, PKG + ".SettingsActivity");
        // A failed start is reported with a different message from the locked case.
        assertDialogSays(activity, R.string.tip_cannotbelauncher);
    }

    private static void assertDialogSays(Activity activity, int message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(message), TestApps.text(dialog.getWindow().getDecorView(), android.R.id.message));
        // Dismissing the dialog leaves nothing showing before the next step.
        dialog.dismiss();
    }

    /** Opens the more menu of that activity's row and picks the item at which. */
    private static void rowMenu(Activity activity, String className, int which) {
        row(activity, shownClasses(activity).indexOf(className)).findViewById(R.id.btn_more).performClick();
        // which indexes the menu items; the test below uses 0 to launch and 1 to pin a shortcut.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowMenuLaunchesOrPinsAShortcutThatShortcutActivityOpens() {
        AppActivitysInfoActivity activity = open(PKG);
        ComponentName settings = new ComponentName(PKG, PKG + ".SettingsActivity");

        rowMenu(activity, settings.getClassName(), 0);
        // Item 0 starts the activity directly.
        assertEquals(settings, shadowOf(activity).getNextStartedActivity().getComponent());

        rowMenu(activity, settings.getClassName(), 1);
        // The pin request appears among the pinned shortcuts, labelled with the activity's label.
        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Settings", pinned.get(0).getShortLabel().toString());
        Intent shortcut = pinned.get(0).getIntent();
        assertEquals(ShortcutActivity.class.getName(), shortcut.getComponent().getClassName());

        // Feeding the shortcut's own intent into ShortcutActivity closes the loop: it must start
        // SettingsActivity and then finish itself.
        ShortcutActivity opened = Robolectric.buildActivity(ShortcutActivity.class, shortcut).setup().get();
        assertEquals(settings, shadowOf(opened).getNextStartedActivity().getComponent());
        assertTrue(opened.isFinishing());
    }

    @Test
    public void shortcutActivityDoesNotStartThisAppsOwnUnexportedActivity() {
        // Points the shortcut extra at this app's own AppActivitysInfoActivity, encoded with
        // toUri(0) as IconCreator does.
        Intent own = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), AppActivitysInfoActivity.class));
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), ShortcutActivity.class)
                .putExtra("extra_intent", own.toUri(0));

        ShortcutActivity opened = Robolectric.buildActivity(ShortcutActivity.class, shortcut).setup().get();
        // ShortcutActivity must start nothing for it and still finish.
        assertNull(shadowOf(opened).getNextStartedActivity());
        assertTrue(opened.isFinishing());
    }

    @Test
    public void headerTapLaunchesTheAppAndLongPressOpensItsInfoPage() {
        AppActivitysInfoActivity activity = open(PKG);
        View header = activity.findViewById(R.id.ll_appinfo);

        header.performClick();
        // A tap on the header starts the package's launcher activity, which is MainActivity here.
        assertEquals(new ComponentName(PKG, PKG + ".MainActivity"), shadowOf(activity).getNextStartedActivity().getComponent());

        header.performLongClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        // A long press opens the system app details page for the package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals(Uri.parse("package:" + PKG), info.getData());
    }
}
