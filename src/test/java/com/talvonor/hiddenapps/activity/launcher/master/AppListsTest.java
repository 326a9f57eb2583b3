/*
 * Robolectric tests of the main screen's two tabs, All apps and Hidden apps, over fake packages
 * from installApps. They cover listing and order, search, the row action dialog, and the tip that
 * asks for QUERY_ALL_PACKAGES when too few apps are visible. Tab switches and permission results
 * start a background load, so tests wait through TestApps.waitForLoad before reading rows. One
 * test holds the main message queue to time a tab switch against a loader that is about to post
 * its result.
 */
package com.talvonor.hiddenapps.activity.launcher.master;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.MessageQueue;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talvonor.hiddenapps.activity.launcher.master.ui.activities.AppActivitysInfoActivity;
import com.talvonor.hiddenapps.activity.launcher.master.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppListsTest {
    /**
     * This app's own package, which the tests expect to see in All apps beside the installed ones.
     */
    private static final String OWN = "com.talvonor.hiddenapps.activity.launcher.master";

    /** Two launcher apps and two hidden ones, beside this app itself. */
    private static void installApps() {
        // Notes and camera each get an activity built with true, so the tests treat them as
        // launcher apps; sync and helper get none, and they are the two hidden apps.
        TestApps.install("com.example.notes", "Notes", "2.1", true,
                TestApps.activity("com.example.notes", "com.example.notes.MainActivity", "Notes", true));
        TestApps.install("com.example.sync", "Sync Service", "1.0", false);
        TestApps.install("com.example.camera", "Photo Studio", "3.0", true,
                TestApps.activity("com.example.camera", "com.example.camera.CameraActivity", "Camera", true));
        TestApps.install("com.example.helper", "Helper", "0.9", false);
    }

    private static View row(MainActivity activity, int position) {
        return TestApps.row(activity, R.id.installed_list_view, position);
    }

    /** The packages the shown tab lists, in order. */
    private static List<String> shownPackages(MainActivity activity) {
        List<String> packages = new ArrayList<>();
        for (String shown : TestApps.column(activity, R.id.installed_list_view, R.id.pkg_name)) {
            // The row shows the package in parentheses, and the substring strips them, so
            // "(com.example.notes)" becomes "com.example.notes".
            packages.add(shown.substring(1, shown.length() - 1));
        }
        return packages;
    }

    private static void showHiddenApps(MainActivity activity) throws InterruptedException {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view_bottom)).setSelectedItemId(R.id.navigation_hidden_apps);
        // Switching tabs starts a new load, so rows are read only after it finishes.
        TestApps.waitForLoad();
    }

    @Test
    public void allAppsListsEveryAppLauncherAppsFirstAndOpensOne() throws Exception {
        installApps();
        MainActivity activity = MainActivityTest.start();

        List<String> shown = shownPackages(activity);
        // Five rows: this app plus the four installed ones.
        assertEquals(5, shown.size());
        // The first three rows are the launcher apps, in any order, and the last two are the
        // hidden ones, so launcher apps sort ahead of the rest.
        assertTrue(shown.subList(0, 3).containsAll(Arrays.asList(OWN, "com.example.notes", "com.example.camera")));
        assertTrue(shown.subList(3, 5).containsAll(Arrays.asList("com.example.sync", "com.example.helper")));

        int notes = shown.indexOf("com.example.notes");
        View row = row(activity, notes);
        assertEquals("Notes", TestApps.text(row, R.id.app_name));
        assertEquals("(com.example.notes)", TestApps.text(row, R.id.pkg_name));
        assertEquals("Version: 2.1", TestApps.text(row, R.id.pkg_version));
        assertNotNull(((ImageView) row.findViewById(R.id.app_logo)).getDrawable());
        // Enough apps loaded: no permission tip.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        ListView list = activity.findViewById(R.id.installed_list_view);
        // Tapping a row opens AppActivitysInfoActivity with the package in the "pkgname" extra.
        list.performItemClick(row, notes, notes);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivitysInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.example.notes", opened.getStringExtra("pkgname"));
    }

    @Test
    public void hiddenAppsListsOnlyAppsWithoutALauncherActivity() throws Exception {
        installApps();
        MainActivity activity = MainActivityTest.start();
        showHiddenApps(activity);

        List<String> shown = shownPackages(activity);
        // Only sync and helper lack a launcher activity, so Hidden apps shows just those two and
        // leaves out this app and the launcher apps.
        assertEquals(2, shown.size());
        assertTrue(shown.containsAll(Arrays.asList("com.example.sync", "com.example.helper")));
    }

    @Test
    public void searchNarrowsTheShownTabByLabelOrPackageIgnoringCase() throws Exception {
        installApps();
        MainActivity activity = MainActivityTest.start();

        // Matches the label "Photo Studio", ignoring case.
        activity.mSearchView.setQuery("STUDIO", false);
        assertEquals(Arrays.asList("com.example.camera"), shownPackages(activity));
        // Matches the package com.example.notes, ignoring case.
        activity.mSearchView.setQuery("Example.Notes", false);
        assertEquals(Arrays.asList("com.example.notes"), shownPackages(activity));
        activity.mSearchView.setQuery("", false);
        assertEquals(5, shownPackages(activity).size());

        // Search also applies on Hidden apps after the tab switch.
        showHiddenApps(activity);
        activity.mSearchView.setQuery("helper", false);
        assertEquals(Arrays.asList("com.example.helper"), shownPackages(activity));
        activity.mSearchView.setQuery("", false);
        assertEquals(2, shownPackages(activity).size());
    }

    /** Starts the app with too few apps and asks for the permission through the tip's button. */
    private static ShadowActivity.PermissionsRequest requestThroughTip(MainActivity activity) {
        // Without installApps only this app is visible, as one row, and that is what brings up the
        // tip.
        assertEquals(1, shownPackages(activity).size());
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The positive button asks for QUERY_ALL_PACKAGES, which is recorded as the last
        // permission request.
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.QUERY_ALL_PACKAGES}, request.requestedPermissions);
        return request;
    }

    @Test
    public void tooFewAppsShowThePermissionTipAndOnlyAGrantReloads() throws Exception {
        MainActivity denied = MainActivityTest.start();
        ShadowActivity.PermissionsRequest deniedRequest = requestThroughTip(denied);
        MainActivity granted = MainActivityTest.start();
        ShadowActivity.PermissionsRequest grantedRequest = requestThroughTip(granted);

        // The apps are installed between the request and its result, so only a screen that reloads
        // on the result can show them.
        installApps();
        denied.onRequestPermissionsResult(deniedRequest.requestCode, deniedRequest.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        granted.onRequestPermissionsResult(grantedRequest.requestCode, grantedRequest.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        TestApps.waitForLoad();
        // The denied screen keeps its single row; the granted one reloads and finds all five.
        assertEquals(1, shownPackages(denied).size());
        assertEquals(5, shownPackages(granted).size());
    }

    @Test
    public void leavingAllAppsWhileItReloadsDropsItsLateResult() throws Exception {
        MainActivity activity = MainActivityTest.start();
        ShadowActivity.PermissionsRequest request = requestThroughTip(activity);
        // Holding the main queue stops the reload's loader as it posts its result, so the user
        // leaves for Hidden apps between the loader's last step and its result.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // MessageQueue.enqueueMessage locks the queue object, so while this thread holds that
        // lock, a loader posting its result blocks there.
        synchronized (queue) {
            // Threads alive before the permission result; any thread that appears after it is
            // taken to be a loader.
            Set<Thread> running = Thread.getAllStackTraces().keySet();
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
            for (Thread loader : Thread.getAllStackTraces().keySet()) {
                // Each new thread gets up to 500 checks 10 ms apart, about five seconds, to reach
                // BLOCKED on the queue lock.
                for (int i = 0; i < 500 && !running.contains(loader) && loader.getState() != Thread.State.BLOCKED; i++) {
                    Thread.sleep(10);
                }
            }
            ((BottomNavigationView) activity.findViewById(R.id.nav_view_bottom)).setSelectedItemId(R.id.navigation_hidden_apps);
            // The main thread already holds the lock, and Java monitors are reentrant, so it can
            // still post and run the tab switch.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Leaving the block releases the queue, so the held result is posted, and then the loading
        // is allowed to finish.
        TestApps.waitForLoad();

        // Only Hidden apps, which finds none here, shows its tip.
        assertEquals(1, TestApps.showing(AlertDialog.class));
    }

    @Test
    public void permissionTipOpensThisAppsInfoPageOrCancels() throws Exception {
        MainActivity activity = MainActivityTest.start();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button closes the tip and starts nothing.
        tip.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Hidden apps finds none here, so it shows the tip too.
        showHiddenApps(activity);
        tip = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button opens this app's own details settings page.
        tip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals(Uri.parse("package:" + OWN), info.getData());
    }

    /** Opens the row's action dialog for pkg and picks the item at which. */
    private static Intent rowAction(MainActivity activity, String pkg, int which, int itemCount) {
        View row = row(activity, shownPackages(activity).indexOf(pkg));
        // The row's btn_Uninstall button opens the action dialog.
        row.findViewById(R.id.btn_Uninstall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking the item count first means a tab that offers a different set of items fails
        // here, rather than at a wrong index.
        assertEquals(itemCount, dialog.getListView().getAdapter().getCount());
        // The dialog's list receives the click with a null view, and which serves as both the
        // position and the id.
        dialog.getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the next started intent, or null when the item started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowActionsSendTheirIntentsAndOnlyAllAppsOffersLaunch() throws Exception {
        installApps();
        MainActivity activity = MainActivityTest.start();

        // On All apps the four items are, by index, app info, uninstall, store page and launch.
        Intent info = rowAction(activity, "com.example.notes", 0, 4);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals(Uri.parse("package:com.example.notes"), info.getData());
        Intent uninstall = rowAction(activity, "com.example.notes", 1, 4);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.notes"), uninstall.getData());
        Intent store = rowAction(activity, "com.example.notes", 2, 4);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.notes"), store.getData());
        Intent launch = rowAction(activity, "com.example.notes", 3, 4);
        // Launch starts the package's launcher activity.
        assertEquals("com.example.notes.MainActivity", launch.getComponent().getClassName());

        showHiddenApps(activity);
        // Hidden apps offers three items, without launch, and index 1 is still uninstall.
        Intent hiddenUninstall = rowAction(activity, "com.example.helper", 1, 3);
        assertEquals(Uri.parse("package:com.example.helper"), hiddenUninstall.getData());
    }
}
