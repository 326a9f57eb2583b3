/*
 * Robolectric tests of MainActivity, each started through start() the way a launcher would open
 * it, then checked for its first screen, its drawer and overflow menu actions and its back-press
 * handling. After an action that posts work, a test idles the main looper so queued callbacks,
 * dialogs and navigation run before it asserts. Started activities are read off the shadow's queue
 * of started intents one at a time, in the order they were fired. TestApps.waitForLoad blocks
 * until the app-list loaders' progress dialogs have closed.
 */
package com.talvonor.hiddenapps.activity.launcher.master;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.talvonor.hiddenapps.activity.launcher.master.ui.activities.MainActivity;
import com.talvonor.hiddenapps.activity.launcher.master.ui.activities.PrivacyPolicyActivity;
import com.talvonor.hiddenapps.activity.launcher.master.ui.activities.UserAgreementActivity;
import com.talvonor.hiddenapps.activity.launcher.master.ui.allapps.AllAppsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the activity that the manifest's launcher intent names, as a launcher does. */
    static MainActivity start() throws Exception {
        // The package manager resolves this from the manifest's MAIN/LAUNCHER filter; with no
        // launcher activity it is null and the next line throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Loading the class by name makes the test follow whatever the manifest declares; the cast
        // below fails if that is not MainActivity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, post-create, resume and visible
        // before the test touches it.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(type, launch).setup().get();
        // The list loaders show a progress dialog while they work, so waiting for it to close
        // leaves the first fragment's list filled.
        TestApps.waitForLoad();
        return activity;
    }

    @Test
    public void startsOnAllAppsWithToolbarDrawerBottomNavigationAndNoAd() throws Exception {
        MainActivity activity = start();

        // The toolbar is the action bar, titled after the start destination.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar title is the start destination's label, which the navigation setup copies
        // onto the action bar.
        assertEquals(activity.getString(R.string.title_all_apps), toolbar.getTitle().toString());
        BottomNavigationView bottom = activity.findViewById(R.id.nav_view_bottom);
        assertEquals(2, bottom.getMenu().size());
        // The selected bottom item and the current destination must both be the all-apps
        // destination.
        assertEquals(R.id.navigation_expose_app, bottom.getSelectedItemId());
        assertEquals(R.id.navigation_expose_app,
                Navigation.findNavController(activity, R.id.nav_host_fragment_content_main).getCurrentDestination().getId());
        // The nav host's child fragment manager marks the current destination's fragment as
        // primary.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof AllAppsFragment);

        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertEquals(4, drawer.getMenu().size());
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) drawer.getHeaderView(0).findViewById(R.id.textView)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        // The ad stand-in shows no banner.
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.banner_container)).getChildCount());
    }

    /**
     * Calls the activity's handler directly rather than clicking the menu, then idles the looper
     * so any dialog it shows is up. For items that start an activity, the returned dialog is an
     * earlier one and callers ignore it.
     */
    private static AlertDialog selectDrawerItem(MainActivity activity, int id) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(drawer.getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void assertPageLoadsAsset(MainActivity activity, Class<? extends Activity> page, String asset) throws Exception {
        // Each call pops one intent off the queue, so the page activity must be the next one
        // started after the drawer item.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        // The page is built from the exact intent the drawer fired, so extras it carries reach the
        // page.
        Activity shown = Robolectric.buildActivity(page, started).setup().get();
        WebView web = shown.findViewById(R.id.myWebView);
        // The WebView is checked for the asset URL it last loaded, not for rendered content.
        assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
        // read() returns -1 on an empty stream, so a result of 0 or more proves the asset exists
        // and has at least one byte.
        try (InputStream in = shown.getAssets().open(asset)) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void drawerItemsShowHelpAboutAndThePolicyPages() throws Exception {
        MainActivity activity = start();

        AlertDialog help = selectDrawerItem(activity, R.id.nav_help);
        assertTrue(help.isShowing());
        assertEquals(activity.getString(R.string.tip_txt_installer_help),
                ((TextView) help.findViewById(android.R.id.message)).getText().toString());
        help.dismiss();

        AlertDialog about = selectDrawerItem(activity, R.id.nav_about);
        assertTrue(about.isShowing());
        // The about dialog's positive button opens the app's store listing.
        about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), store.getData());

        selectDrawerItem(activity, R.id.nav_privacypolicy);
        assertPageLoadsAsset(activity, PrivacyPolicyActivity.class, "privacypolicy.txt");
        selectDrawerItem(activity, R.id.nav_useragreement);
        assertPageLoadsAsset(activity, UserAgreementActivity.class, "useragreement.txt");
    }

    @Test
    public void overflowItemsShareRateAndContact() throws Exception {
        MainActivity activity = start();

        // clickMenuItem returns what the options-menu handler returned, so true means the item was
        // handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the intent it wraps in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.rating));
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.contact));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:contact@mail.example"), mail.getData());
    }

    @Test
    public void backClosesTheDrawerThenNeedsTwoPressesWithinASecondToExit() throws Exception {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation puts the drawer fully open at once.
        drawer.openDrawer(GravityCompat.START, false);

        activity.onBackPressed();
        // The drawer slides shut as frames are drawn; nothing draws here, so its scroll is run by hand.
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first press only closes the drawer and must not count toward exiting.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The second press shows the exit tip and starts the one-second window.
        assertEquals(activity.getString(R.string.txt_exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Past a second, a press only shows the tip again.
        Thread.sleep(1100);
        // Being outside the window, this press shows the tip again and restarts the window, so the
        // next press exits.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnHiddenAppsReturnsToAllApps() throws Exception {
        MainActivity activity = start();
        BottomNavigationView bottom = activity.findViewById(R.id.nav_view_bottom);
        bottom.setSelectedItemId(R.id.navigation_hidden_apps);
        // Switching to the hidden-apps destination starts its own list load, which must finish
        // before back is pressed.
        TestApps.waitForLoad();

        // Back on a destination other than the start one pops back to all apps instead of showing
        // the exit tip.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_expose_app,
                Navigation.findNavController(activity, R.id.nav_host_fragment_content_main).getCurrentDestination().getId());
        assertFalse(activity.isFinishing());
    }
}
