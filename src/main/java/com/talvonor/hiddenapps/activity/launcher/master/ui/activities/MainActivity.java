/*
 * Main screen that holds the navigation drawer, the toolbar, bottom navigation between the
 * hidden-apps and expose-app destinations, and a banner ad, with AdManage handling interstitials.
 * Text typed into the action bar SearchView is sent to whichever of the two statically registered
 * fragments matches the current destination. A destination change clears the search and runs the
 * interstitial interval check. Back presses close the drawer first, and on the expose destination
 * they need a second press within one second to leave.
 */
package com.talvonor.hiddenapps.activity.launcher.master.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.talvonor.hiddenapps.activity.launcher.master.MyConstant;
import com.talvonor.hiddenapps.activity.launcher.master.MyUtils;
import com.talvonor.hiddenapps.activity.launcher.master.R;
import com.talvonor.hiddenapps.activity.launcher.master.adsutils.AdManage;
import com.talvonor.hiddenapps.activity.launcher.master.adsutils.BannerActivity;
import com.talvonor.hiddenapps.activity.launcher.master.databinding.ActivityMainBinding;
import com.talvonor.hiddenapps.activity.launcher.master.ui.allapps.AllAppsFragment;
import com.talvonor.hiddenapps.activity.launcher.master.ui.hiddenapps.HiddenAppsFragment;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static so the fragments can register through the setters below without holding this
     * instance. Each stays null until set, and while it is null the search text meant for it is
     * dropped.
     */
    private static HiddenAppsFragment mHiddenAppFragment;
    private static AllAppsFragment mAllAppFragment;
    private ActivityMainBinding binding;
    private AppBarConfiguration mAppBarConfiguration;
    /**
     * Controller of nav_host_fragment_content_main. The same controller drives the action bar
     * title and the bottom bar, and search routing and back handling read its current destination.
     */
    NavController mNavControllerBottom;
    ActionBarDrawerToggle mToggle;
    public SearchView mSearchView;
    /**
     * Wall-clock milliseconds of the last back press on the expose destination that showed the
     * exit tip. Zero means no such press yet.
     */
    private long mPreKeyDownTime = 0;
    private boolean mBackpressToShowAd = false;
    /**
     * Stays null until onCreateOptionsMenu runs, so the destination listener checks it before
     * touching mSearchView.
     */
    MenuItem mSearchViewItem = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.appBarMain.toolbar);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        // Links the drawer to the toolbar's navigation icon. syncState makes the icon match the
        // drawer's current open or closed state.
        mToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(mToggle);
        mToggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        BottomNavigationView navView = findViewById(R.id.nav_view_bottom);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_hidden_apps, R.id.navigation_expose_app)
                .build();
        // Needs the content view set first, because the nav host fragment is found in the inflated
        // layout.
        mNavControllerBottom = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        // Both ids are top-level destinations, so neither shows an Up arrow in the action bar.
        NavigationUI.setupActionBarWithNavController(this, mNavControllerBottom, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navView, mNavControllerBottom);

        mNavControllerBottom.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
                // The interval check runs on every destination change, including a tab switch from
                // the bottom bar.
                AdManage.intervalToshowInterstitialAd(MainActivity.this);
                // Resyncs the drawer icon after navigation has updated the action bar.
                mToggle.syncState();
                if(mSearchViewItem!=null) {
                    // Empties the query and drops focus, so a filter typed on one list does not
                    // carry over to the other.
                    mSearchView.setQuery("", false);
                    mSearchView.clearFocus();
                }
            }
        });

        // Passes the application context so ad initialisation does not keep a reference to this
        // activity.
        AdManage.initAd(getApplicationContext());

        CallBanner(MyConstant.mBannerCodeId);
    }

    public void CallBanner(String id) {
        // The banner is placed into banner_container using the given ad unit id.
        FrameLayout adContainerView = findViewById(R.id.banner_container);
        BannerActivity.Inst().Init(this, adContainerView, id);
    }

    @Override
    public void onBackPressed() {
        int nid = mNavControllerBottom.getCurrentDestination().getId();

        DrawerLayout drawer = binding.drawerLayout;
        // An open drawer takes priority: the press only closes it, even on the expose destination.
        if(drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if(nid == R.id.navigation_expose_app) {
            // A second back press within one second exits
            if (mPreKeyDownTime > 0 && System.currentTimeMillis() - mPreKeyDownTime < 1000) {
                super.onBackPressed();
                return;
            }

            mPreKeyDownTime = System.currentTimeMillis();
            Toast.makeText(this, getResources().getString(R.string.txt_exit_tip), Toast.LENGTH_LONG).show();
        } else {
            // Any other destination gets the default back behaviour straight away.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Keeping the item lets the destination listener know that the SearchView now exists.
        mSearchViewItem = menu.findItem(R.id.search);
        mSearchView = (SearchView) mSearchViewItem.getActionView();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; filtering
                // happens on each text change.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // The expose destination filters the all-apps fragment. Every other destination
                // filters the hidden-apps fragment.
                if(mNavControllerBottom.getCurrentDestination().getId()==R.id.navigation_expose_app) {
                    if(mAllAppFragment!=null){
                        mAllAppFragment.updateSearchListview(newText);
                    }
                } else {
                    if(mHiddenAppFragment!=null) {
                        mHiddenAppFragment.updateSearchListview(newText);
                    }
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Help and About open dialogs, and the two policy items start their activities. An unknown
        // id does nothing, but the drawer still closes and the item is reported as handled.
        if(id == R.id.nav_help) {
            showHelpTipDialog();
        } else if(id == R.id.nav_privacypolicy) {
            Intent it = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
            startActivity(it);
        } else if(id == R.id.nav_useragreement) {
            Intent it = new Intent(MainActivity.this, UserAgreementActivity.class);
            startActivity(it);
        } else if(id == R.id.nav_about) {
            showAboutTipDialog();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The message joins the app name, a fixed suffix and a second string resource. The positive
     * button dismisses the dialog and then opens this package's store page. Any exception while
     * building or showing the dialog is caught and ignored.
     */
    public void showAboutTipDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(R.string.main_menu_about);
            builder.setCancelable(true);
            builder.setMessage(getString(R.string.app_name) + "(1.0.1)" + "\n\n" + getString(R.string.text_casenumber));
            builder.setPositiveButton(R.string.item_viewonappstore, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MyUtils.goToMarket(MainActivity.this, getPackageName());
                }
            });
            builder.setNeutralButton(R.string.btn_text_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }});
            builder.show();
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Home is consumed here with no action and is not passed to the superclass.
        if (id == android.R.id.home) {
            return true;
        } else if (id == R.id.share) {
            MyUtils.share(this);
            return true;
        } else if (id == R.id.rating) {
            MyUtils.goToMarket(this, this.getPackageName());
            return true;
        } else if (id == R.id.contact) {
            // Passes a fixed recipient and two empty strings to MyUtils.sendEmailTo.
            MyUtils.sendEmailTo(this, "contact@mail.example", "", "");
            return true;
        }

        // Unrecognised items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The interval check also runs on each resume, not only on navigation.
        AdManage.intervalToshowInterstitialAd(MainActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AdManage is static-style and outlives this activity, so it is told when the activity is
        // destroyed.
        AdManage.onDestroy();
    }

    /**
     * The fragment is kept in a static field until replaced, and it receives search text on every
     * destination except expose.
     */
    public static void setHiddenAppFragment(HiddenAppsFragment _fragment) {
        mHiddenAppFragment = _fragment;
    }

    public static void setAllAppFragment(AllAppsFragment _fragment) {
        mAllAppFragment = _fragment;
    }

    /**
     * A single-button help dialog that can be cancelled. Exceptions are swallowed the same way as
     * in the About dialog.
     */
    public void showHelpTipDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(R.string.menu_help);
            builder.setCancelable(true);
            builder.setMessage(R.string.tip_txt_installer_help);
            builder.setPositiveButton(R.string.btn_text_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }});
            builder.show();
        } catch (Exception ex) {
        }
    }
}
