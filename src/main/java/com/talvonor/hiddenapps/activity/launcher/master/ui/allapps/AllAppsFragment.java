/*
 * Lists every installed app in a ListView, placing apps that have a launch intent before apps that
 * have none, and lets the user search the list, open an app's details, or act on an app from a
 * per-row menu. When the view is created, the adapter is attached and initAppsData scans the
 * package manager on a background thread. The scan result is posted to the UI thread, where it
 * fills two shared lists: mdataListall holds the full scan and mdataList holds what the adapter
 * shows. A search rebuilds mdataList from mdataListall, and refreshList copies the full list back.
 * When fewer than two apps come back, a dialog offers to request the package query permission, and
 * a granted result reruns the scan.
 */
package com.talvonor.hiddenapps.activity.launcher.master.ui.allapps;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.talvonor.hiddenapps.activity.launcher.master.MyUtils;
import com.talvonor.hiddenapps.activity.launcher.master.R;
import com.talvonor.hiddenapps.activity.launcher.master.databinding.FragmentAppsListBinding;
import com.talvonor.hiddenapps.activity.launcher.master.ui.activities.AppActivitysInfoActivity;
import com.talvonor.hiddenapps.activity.launcher.master.ui.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class AllAppsFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Set in onCreateView and set to null in onDestroyView, so it is only valid while the view
     * exists.
     */
    private FragmentAppsListBinding binding;
    private ListView listView;
    private MyListViewAdapter mMyListViewAdapter;
    private PackageManager mPackageManager;
    /**
     * Rows the adapter shows: either the full scan or a search result. onItemClick indexes this
     * list, so it must match what is on screen.
     */
    private List<ApplicationInfo> mdataList = new ArrayList<ApplicationInfo>();
    /**
     * Full result of the latest scan. Searches read from it and never change it.
     */
    private List<ApplicationInfo> mdataListall = new ArrayList<ApplicationInfo>();
    /**
     * Created on first use by showProgressDialog and reused after that.
     */
    private ProgressDialog progressDialog;
    /**
     * Cleared in onDestroyView and set again in onCreateView. The loader checks it on the UI
     * thread before showing its result, so the same fragment instance can rebuild its view and
     * load again.
     */
    private boolean isActivityOnRunning = true;
    /**
     * onRequestPermissionsResult acts only on this code.
     */
    private static final int REQUEST_CODE = 1001;

    /**
     * initListView runs before initAppsData because the posted scan result calls
     * notifyDataSetChanged on mMyListViewAdapter, which must already exist.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = FragmentAppsListBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        listView = binding.installedListView;
        listView.setOnItemClickListener(this);
        // Reset on each new view so that a scan started below is not dropped because an earlier
        // onDestroyView cleared the flag.
        isActivityOnRunning=true;
        initListView();
        initAppsData();

        // Registers this fragment through MainActivity's static setter. onDestroyView passes null
        // to the same setter.
        MainActivity.setAllAppFragment(this);

        return root;
    }

    /**
     * Must be called on the UI thread while the fragment is attached, since it shows the progress
     * dialog and calls requireActivity, which throws when the fragment is detached. Each call
     * starts its own thread with fresh temporary lists, so a repeated call, such as one after a
     * permission grant, replaces both shared lists once its own result arrives.
     */
    public void initAppsData() {
        showProgressDialog(getContext(), getString(R.string.prg_Loading));
        mPackageManager = getContext().getPackageManager();
        // Taken here because getActivity() returns null on the worker once the fragment detaches.
        final Activity activity = requireActivity();
        // The worker fills these lists before it posts to the UI thread, and the posted runnable
        // only reads them after that.
        final List<ApplicationInfo> temp_data_list_havelauncheractivity=new ArrayList<>();
        final List<ApplicationInfo> temp_data_list_nolauncheractivity=new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ApplicationInfo> appInfos = mPackageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                    for (ApplicationInfo appInfo : appInfos) {
                        boolean haveLauncherActivity=false;
                        try {
                            // A non-null launch intent puts the package in the first group. If
                            // this lookup throws for one package, the error is printed, that
                            // package lands in the second group, and the loop goes on.
                            Intent intent = mPackageManager.getLaunchIntentForPackage(appInfo.packageName);
                            if (intent != null) {
                                haveLauncherActivity=true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(haveLauncherActivity)
                        {
                            temp_data_list_havelauncheractivity.add(appInfo);
                        }
                        else
                        {
                            temp_data_list_nolauncheractivity.add(appInfo);
                        }
                    }

                } catch (Exception e) {
                    // If the whole query fails, the dialog is dismissed here, and the runnable
                    // below is still posted with whatever was collected. For example, if
                    // getInstalledApplications throws, both lists are empty, mdataList ends at
                    // size 0, and the permission tip is shown.
                    e.printStackTrace();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                        }
                    });
                }
                // Posted after the loop in every case, including after the failure branch above;
                // by then dismissProgressDialog simply returns false.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been destroyed since the worker started. In that case
                        // the result is dropped instead of touching a detached adapter.
                        if (!isActivityOnRunning)
                        {
                            return;
                        }
                        dismissProgressDialog();
                        // Apps with a launcher activity come first
                        mdataList.clear();
                        mdataList.addAll(temp_data_list_havelauncheractivity);
                        mdataList.addAll(temp_data_list_nolauncheractivity);
                        // mdataListall keeps the same launcher-first order, so clearing a search
                        // restores this ordering.
                        mdataListall.clear();
                        mdataListall.addAll(temp_data_list_havelauncheractivity);
                        mdataListall.addAll(temp_data_list_nolauncheractivity);
                        mMyListViewAdapter.notifyDataSetChanged();
                        // Hardly any packages visible: the package query permission is likely missing
                        if(mdataList.size()<2)
                        {
                            // Example: a scan that yields 0 or 1 app shows the tip, while 2 or
                            // more do not.
                            showNoPermissionTipDialog();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * The dialog cannot be cancelled, so it closes only through one of its three buttons. Any
     * exception while building or showing it is caught and ignored, and in that case no dialog
     * appears.
     */
    public void showNoPermissionTipDialog()
    {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(R.string.tip_permission_title);
            builder.setCancelable(false);
            builder.setMessage(R.string.tip_permission_content);
            builder.setPositiveButton(R.string.tip_permission_btn_get, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    // The answer arrives in onRequestPermissionsResult under REQUEST_CODE.
                    requestPermissions(new String[] {Manifest.permission.QUERY_ALL_PACKAGES}, REQUEST_CODE);
                }
            }).setNegativeButton(getString(R.string.tip_permission_btn_appdetails), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    // Opens the settings page of this app itself, not of a listed app.
                    MyUtils.openAppInfo(getContext(),getContext().getPackageName());
                }
            }).setNeutralButton(getString(R.string.btn_text_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of grantResults is checked, since one permission is requested. An
        // empty array or a denial leaves the list as it is, while a grant reruns the scan with a
        // new progress dialog.
        if (requestCode == REQUEST_CODE) {
            if(grantResults.length>0)
            {
                if(grantResults[0] ==  PackageManager.PERMISSION_GRANTED)
                {
                    initAppsData();
                }
            }
        }
    }


    /**
     * Starts AppActivitysInfoActivity with the package name stored under the extra key "pkgname".
     */
    public void onClickApp(String pkgname)
    {
        Intent intent = new Intent();
        intent.putExtra("pkgname",pkgname);
        intent.setClass(getActivity(), AppActivitysInfoActivity.class);
        startActivity(intent);
    }
    /**
     * Creates a new adapter for each new view; the adapter reads the fragment's shared lists,
     * which survive across views.
     */
    public void initListView() {
        mMyListViewAdapter = new MyListViewAdapter();
        listView.setAdapter(mMyListViewAdapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position refers to mdataList, the list now shown, so a click after a search opens the
        // package in the filtered row.
        onClickApp(mdataList.get(position).packageName);
    }

    /**
     * Filters the list by package name or app label, ignoring case.
     * An empty text shows all apps again.
     */
    public void updateSearchListview(String text) {
        if (TextUtils.isEmpty(text)) {
            refreshList();
            return;
        }
        // Every search starts from mdataListall, so narrowing "ca" to "cam" or widening it back
        // rescans the full list rather than the previous result. Labels are loaded again for each
        // app on every call.
        List<ApplicationInfo> curTemp = new ArrayList<ApplicationInfo>();
        for (int i = 0; i < mdataListall.size(); i++) {
            ApplicationInfo appInfo = mdataListall.get(i);
            String label = appInfo.loadLabel(getContext().getPackageManager()).toString();
            if (MyUtils.containsIgnoreCase(appInfo.packageName, text) || MyUtils.containsIgnoreCase(label, text)) {
                curTemp.add(appInfo);
            }
        }
        // The list is cleared and refilled rather than replaced, because the adapter reads this
        // same list object.
        mdataList.clear();
        mdataList.addAll(curTemp);
        mMyListViewAdapter.notifyDataSetChanged();

    }
    /**
     * Shows the full, unfiltered list.
     */
    public void refreshList() {
        mdataList.clear();
        mdataList.addAll(mdataListall);
        mMyListViewAdapter.notifyDataSetChanged();

    }



    /**
     * Reads mdataList directly, so changes to that list appear only after notifyDataSetChanged.
     */
    public class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mdataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the ApplicationInfo; row data is always
            // looked up in mdataList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            final ApplicationInfo data = mdataList.get(position);
            // A new row inflates the layout and caches its child views in a ViewHolder tag. A
            // recycled row reuses that holder.
            if (null == convertView) {

                convertView = getLayoutInflater().inflate(R.layout.list_row_item, null);
                viewHolder = new ViewHolder();

                viewHolder.appImageView = convertView.findViewById(R.id.app_logo);
                viewHolder.appNameTextView = convertView.findViewById(R.id.app_name);
                viewHolder.appPkgNameTextView = convertView.findViewById(R.id.pkg_name);
                viewHolder.appVersionTextView = convertView.findViewById(R.id.pkg_version);
                viewHolder.appButton = convertView.findViewById(R.id.btn_Uninstall);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // mPackageManager is already set here, because initAppsData assigns it before starting
            // the scan, and mdataList stays empty until the scan result arrives.
            viewHolder.appImageView.setImageDrawable(data.loadIcon(mPackageManager));
            viewHolder.appNameTextView.setText(data.loadLabel(mPackageManager));
            viewHolder.appPkgNameTextView.setText("(" + data.packageName +")");
            viewHolder.appVersionTextView.setText(getContext().getString(R.string.text_version)+MyUtils.getVersion(getContext(), data.packageName));
            // The listener is replaced on each bind, so a recycled row's button acts on the
            // package shown in the row now.
            viewHolder.appButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowChoise(data.packageName, data.loadLabel(mPackageManager).toString(), data.loadIcon(mPackageManager));
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the row's child views so that getView avoids repeated findViewById calls on recycled
     * rows.
     */
    private class ViewHolder {
        public ImageView appImageView;
        public TextView appNameTextView;
        public TextView appPkgNameTextView;
        public TextView appVersionTextView;
        public ImageView appButton;
    }


    /**
     * These lifecycle overrides, down to onDetach, only call super.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    @Override
    public void onDestroyView() {
        // A scan still running when the view is destroyed sees the cleared flag and drops its
        // result. The lists are kept, and the next onCreateView builds a new adapter over them.
        super.onDestroyView();
        binding = null;
        isActivityOnRunning=false;
        MainActivity.setAllAppFragment(null);

        dismissProgressDialog();
    }


    /**
     * The dialog is built once with the first context passed and reused after that; later calls
     * only change the message and show it again. It cannot be cancelled, so it stays until
     * dismissProgressDialog is called.
     */
    public void showProgressDialog(Context context,String msg){
        if (progressDialog==null){
            progressDialog=new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Dismisses the progress dialog if it is showing.
     * @return true if a showing dialog was dismissed, otherwise false
     */
    public Boolean dismissProgressDialog(){
        if (progressDialog != null&&progressDialog.isShowing()) {
            progressDialog.dismiss();
            return  true;
        }
        return  false;
    }

    /**
     * The index of the tapped entry selects the action: 0 opens app info, 1 uninstalls, 2 opens
     * the store page and 3 launches the app. The items array and the branches below must keep the
     * same order.
     */
    private void ShowChoise(String pkgname,String appname, Drawable icon) {

        final String[] items = {getString(R.string.item_choise_appinfo), getString(R.string.item_choise_uninstall), getString(R.string.item_choise_viewonappstore),getString(R.string.item_choise_luancher)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(appname);
        builder.setIcon(icon);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // requireActivity is read when the entry is tapped, so it throws if the
                    // fragment has detached since the menu opened.
                    MyUtils.openAppInfo(requireActivity(), pkgname);
                } else if (which == 1) {
                    MyUtils.uninstallApp(requireActivity(), pkgname);
                } else if (which == 2) {
                    MyUtils.openApplicationMarket(requireActivity(), pkgname);
                } else if (which == 3) {
                    MyUtils.launchApp(requireActivity(), pkgname);
                }
            }
        });
        builder.create().show();
    }


}
