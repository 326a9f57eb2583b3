/*
 * Lists every activity declared by one package, named by the "pkgname" intent extra, and lets the
 * user launch, search and inspect them. initActivity fills a full list once. A second list, shared
 * with ActivitysListViewAdapter, is cleared and refilled from the full list by search and refresh,
 * then the adapter is notified. Launching an activity is allowed only for entries that are both
 * enabled and exported, and anything else shows an explanatory dialog. The screen also hosts a
 * banner and interstitial calls from AdManage and menu actions for share, rating and contact.
 */
package com.talvonor.hiddenapps.activity.launcher.master.ui.activities;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.talvonor.hiddenapps.activity.launcher.master.MyConstant;
import com.talvonor.hiddenapps.activity.launcher.master.MyUtils;
import com.talvonor.hiddenapps.activity.launcher.master.R;
import com.talvonor.hiddenapps.activity.launcher.master.adsutils.AdManage;
import com.talvonor.hiddenapps.activity.launcher.master.adsutils.BannerActivity;
import com.talvonor.hiddenapps.activity.launcher.master.databinding.ActivityAppactivitysBinding;

import java.util.ArrayList;

public class AppActivitysInfoActivity extends AppCompatActivity {

    private ActivityAppactivitysBinding binding ;
    private String mPkgName ;
    /**
     * Full set of the package's activities, filled only by initActivity and never filtered.
     */
    ArrayList<ActivityInfo> mActivitysArr  = new ArrayList<ActivityInfo>();
    /**
     * Filtered view shown by the adapter; its identity must stay fixed, so it is only ever cleared
     * and refilled.
     */
    ArrayList<ActivityInfo> mActivitysArrCurrent = new ArrayList<ActivityInfo>();
    private ActivitysListViewAdapter mMyAdapter = null ;
    MenuItem mSearchViewItem = null ;
    public SearchView mSearchView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAppactivitysBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mPkgName = getIntent().getStringExtra("pkgname");

        // A tap on the header or app name launches the package's main entry, and a long press
        // opens its system app-info page instead.
        binding.llAppinfo.setOnClickListener(this::onClickLaunch);
        binding.tvAppname.setOnClickListener(this::onClickLaunch);
        binding.llAppinfo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onClickAppinfoLL(null);
                return true;
            }
        });
        initActivity(mPkgName);

        AdManage.onCreate(this);
        CallBanner(MyConstant.mBannerCodeId);
    }


    public void CallBanner(String codeId){
        // Requires setContentView to have run, since the banner container is looked up in the
        // inflated layout.
        FrameLayout bannerContainer = this.findViewById(R.id.banner_container);
        BannerActivity.Inst().Init(this ,bannerContainer,codeId) ;
    }

    public  void initActivity(String pkgName) {
        try {
            PackageManager pm = this.getPackageManager();
            // A missing package throws here, and a package with no activities may leave activities
            // null, making the loop throw; either way the catch leaves the list empty and the "no
            // activities" tip is shown.
            PackageInfo pkgInfo =pm.getPackageInfo(pkgName,
                    PackageManager.GET_ACTIVITIES);

            binding.imgAppicon.setImageDrawable(pkgInfo.applicationInfo.loadIcon(pm));
            binding.tvAppname.setText(pkgInfo.applicationInfo.loadLabel(pm));
            for(ActivityInfo act : pkgInfo.activities){
                if(act.enabled)
                {
                    if(act.exported)
                    {

                    }
                }
                // Every declared activity is added regardless of the enabled and exported checks
                // above. The list is appended to, not reset, so this runs once per screen.
                mActivitysArr.add(act);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mActivitysArrCurrent.clear();
        mActivitysArrCurrent.addAll(mActivitysArr);
        mMyAdapter = new ActivitysListViewAdapter(this,mActivitysArrCurrent, this);
        binding.mainListView.setAdapter(mMyAdapter);

        binding.mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes the filtered list because that is the adapter's data.
                ActivityInfo act = mActivitysArrCurrent.get(i);
                onClickItem(act);
            }
        });

        if(mActivitysArrCurrent.size() == 0){
            binding.tvTipNoactivitys.setVisibility(View.VISIBLE);
        }else{
            binding.tvTipNoactivitys.setVisibility(View.GONE);
        }
    }

     public void onClickItem(ActivityInfo act){
         // FLAG_ACTIVITY_NEW_TASK is set because the target belongs to another package. A start
         // failure, such as a permission refusal, is turned into the cannot-launch dialog.
         if (act.enabled && act.exported ) {
             try{
                 ComponentName componentName = new ComponentName(act.packageName , act.name);

                 Intent launchIntent = new Intent();
                 launchIntent.setComponent(componentName);
                 launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 startActivity(launchIntent);
             }catch (Exception e){
                 showCanNotLaunchDialog(act);
             }

         }else{
             showCanNotExportedDialog(act);
         }
     }

    public void showCanNotExportedDialog(ActivityInfo act) {
        // Any failure while building or showing the dialog is swallowed, so the tap then has no
        // visible effect.
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(act.loadIcon(this.getPackageManager()));
            builder.setTitle(act.loadLabel(this.getPackageManager()));
            builder.setCancelable(true);
            builder.setMessage(R.string.tip_cannotexport);

            /**
             * ====================   Set the confirmation button  =======================
             */
            builder.setPositiveButton(R.string.btn_text_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });

            builder.show();
        }catch (Exception ignored) {

        }
    }


    public void showCanNotLaunchDialog(ActivityInfo act) {
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(act.loadIcon(this.getPackageManager()));
            builder.setTitle(act.loadLabel(this.getPackageManager()));
            builder.setCancelable(true);
            builder.setMessage(R.string.tip_cannotbelauncher);

            /**
             * ====================   Set the confirmation button  =======================
             */
            builder.setPositiveButton(R.string.btn_text_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });

            builder.show();
        }catch (Exception ignored) {

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_activityinfo, menu);
        mSearchViewItem = menu.findItem(R.id.search);
        // The search item's action view is assumed to be the appcompat SearchView declared in
        // menu_activityinfo.
        mSearchView = (SearchView) mSearchViewItem.getActionView();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every keystroke; returning false keeps the SearchView's
                // default handling.
                updateSearchListview(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        return true;
    }

    public void  updateSearchListview(String keyword){
        // An empty query restores the whole list rather than matching everything by substring.
        if ( TextUtils.isEmpty(keyword) ){
            refreshList() ;
            return ;

        }
        ArrayList<ActivityInfo> tmpList  = new ArrayList<ActivityInfo>();
        // Filtering always starts from the full list, so widening a query after narrowing it
        // brings entries back. An entry matches on its class name first and on its label only if
        // that fails.
        for(int i=0; i<mActivitysArr.size(); i++){
            ActivityInfo act = mActivitysArr.get(i);
            String appName = act.loadLabel(this.getPackageManager()).toString();
            boolean containsFlag = false ;
            if ( MyUtils.containsIgnoreCase(act.name ,keyword)){
                containsFlag = true;
            }else if(MyUtils.containsIgnoreCase(appName , keyword)){
                containsFlag = true;
            }

            if(containsFlag){
                tmpList.add(act);
            }
        }

        // The shared list is refilled in place so the adapter, which holds the same instance, sees
        // the result after notifyDataSetChanged.
        mActivitysArrCurrent.clear();
        mActivitysArrCurrent.addAll(tmpList);

        mMyAdapter.notifyDataSetChanged();
    }


    public void refreshList(){
        mActivitysArrCurrent.clear();
        mActivitysArrCurrent.addAll(mActivitysArr);
        mMyAdapter.notifyDataSetChanged();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.share)
        {

            MyUtils.share(this);
            return true ;
        }else if(id == R.id.rating ){

            // Opens the store listing of this app's own package, not the inspected one.
            MyUtils.goToMarket(this, this.getPackageName());
            return true ;
        }else if(id == R.id.contact){

            MyUtils.sendEmailTo(this, "support@mail.example" , "", "");
            return true ;
        }

        return super.onOptionsItemSelected(item);
    }




    public void onClickAppinfoLL(View view){
        MyUtils.openAppInfo(this, mPkgName);
    }

    public void onClickLaunch(View view){
        try {
            PackageManager pm = this.getPackageManager();
            // Packages with no launcher entry return null and the tap does nothing. Other failures
            // are shown in a toast.
            Intent launchIntent= pm.getLaunchIntentForPackage(mPkgName);

            if( launchIntent!= null){
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(launchIntent);
            }
        }catch (Exception e){
            Toast.makeText(this , e.toString() ,  Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the interstitial check repeats after each resume.
        AdManage.intervalToshowInterstitialAd(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
