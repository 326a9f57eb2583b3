/*
 * Lists installed apps that have no launch intent, which this screen treats as hidden, and lets
 * the user search them, open their details, or act on one from a per-row menu. When the view is
 * created, the adapter is attached and initAppsData scans the package manager on a worker thread.
 * The worker keeps only packages without a launch intent and posts them to the UI thread, where
 * they fill mdataListall, the full result, and mdataList, what the adapter shows. A search narrows
 * mdataList, and refreshList restores it. If fewer than two hidden apps are found, a dialog offers
 * to request the package query permission, and a granted result reruns the scan.
 */
package com.talvonor.hiddenapps.activity.launcher.master.ui.hiddenapps;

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

public class HiddenAppsFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Valid only between onCreateView and onDestroyView, which sets it to null.
     */
    private FragmentAppsListBinding binding;
    private ListView listView;
    private MyListViewAdapter mMyListViewAdapter;
    private PackageManager mPackageManager;
    /**
     * Rows on screen, either the full list or a search result. onItemClick and getView index this
     * list.
     */
    private List<ApplicationInfo> mdataList = new ArrayList<ApplicationInfo>();
    /**
     * Result of the latest scan. Searches read it and never change it.
     */
    private List<ApplicationInfo> mdataListall = new ArrayList<ApplicationInfo>();
    private ProgressDialog progressDialog;
    /**
     * Cleared in onDestroyView and set again in onCreateView. The posted scan result checks it on
     * the UI thread and is discarded when the view is gone.
     */
    private boolean isActivityOnRunning = true;
    /**
     * Matched in onRequestPermissionsResult; it differs from the all-apps list's code.
     */
    private static final int REQUEST_CODE = 1002;

    /**
     * The adapter must be attached before initAppsData runs, since the posted result notifies
     * mMyListViewAdapter.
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
        // Set before the scan starts so that its result is accepted even after an earlier view was
        // destroyed.
        isActivityOnRunning=true;
        initListView();
        initAppsData();

        // Registers this fragment through MainActivity's static setter; onDestroyView passes null
        // to it.
        MainActivity.setHiddenAppFragment(this);

        return root;
    }

    /**
     * Must run on the UI thread while the fragment is attached, since it shows the progress dialog
     * and calls requireActivity. Each call uses its own thread and list, so a later call, for
     * example after a permission grant, overwrites the shared lists when it finishes.
     */
    public void initAppsData() {
        showProgressDialog(getContext(), getString(R.string.prg_Loading));
        mPackageManager = getContext().getPackageManager();
        // Taken here because getActivity() returns null on the worker once the fragment detaches.
        final Activity activity = requireActivity();
        // Written only by the worker before it posts, and read only by the posted runnable.
        final List<ApplicationInfo> temp_data_list=new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ApplicationInfo> appInfos = mPackageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                    for (ApplicationInfo appInfo : appInfos) {
                        boolean haveLauncherActivity=false;
                        try {
                            // If this lookup throws, the error is printed and the flag stays
                            // false, so the package is counted as hidden.
                            Intent intent = mPackageManager.getLaunchIntentForPackage(appInfo.packageName);
                            if (intent != null) {
                                haveLauncherActivity=true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only apps without a launcher activity count as hidden
                        if(!haveLauncherActivity)
                        {
                            temp_data_list.add(appInfo);
                        }
                    }

                } catch (Exception e) {
                    // If the whole query fails, the dialog is dismissed here, and the runnable
                    // below still posts. For example, when getInstalledApplications throws,
                    // temp_data_list is empty, the shown list is cleared, and the permission tip
                    // appears.
                    e.printStackTrace();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                        }
                    });
                }
                // Posted after both normal completion and failure.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActivityOnRunning)
                        {
                            return;
                        }
                        dismissProgressDialog();
                        mdataList.clear();
                        // Both lists get the same contents, so clearing a search shows exactly
                        // this scan.
                        mdataList.addAll(temp_data_list);
                        mdataListall.clear();
                        mdataListall.addAll(temp_data_list);
                        mMyListViewAdapter.notifyDataSetChanged();
                        // Hardly any packages visible: the package query permission is likely missing
                        if(mdataList.size()<2)
                        {
                            // Example: 0 or 1 hidden app shows the tip; 2 or more do not.
                            showNoPermissionTipDialog();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * The dialog cannot be cancelled and closes only through its buttons. Any exception while
     * building or showing it is caught and ignored, so no dialog is shown.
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
                    // The result comes back through onRequestPermissionsResult with this
                    // fragment's REQUEST_CODE.
                    requestPermissions(new String[] {Manifest.permission.QUERY_ALL_PACKAGES}, REQUEST_CODE);
                }
            }).setNegativeButton(getString(R.string.tip_permission_btn_appdetails), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    // Opens the settings page of this app itself.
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
        // Only the first result is checked, because one permission is requested. Denial or an
        // empty result leaves the list unchanged, while a grant rescans and shows the progress
        // dialog again.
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
     * A new adapter is built for each view over the shared lists, which persist across views.
     */
    public void initListView() {
        mMyListViewAdapter = new MyListViewAdapter();
        listView.setAdapter(mMyListViewAdapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes the list on screen, so after a search the clicked row maps to the filtered
        // entry.
        onClickApp(mdataList.get(position).packageName);
    }


    /**
     * Opens AppActivitysInfoActivity, passing the package name as the "pkgname" extra.
     */
    public void onClickApp(String pkgname)
    {
        Intent intent = new Intent();
        intent.putExtra("pkgname",pkgname);
        intent.setClass(getActivity(), AppActivitysInfoActivity.class);
        startActivity(intent);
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
        // Filtering always starts from mdataListall, so each query is applied to the full list and
        // not to the previous result. App labels are reloaded on each call.
        List<ApplicationInfo> curTemp = new ArrayList<ApplicationInfo>();
        for (int i = 0; i < mdataListall.size(); i++) {
            ApplicationInfo appInfo = mdataListall.get(i);
            String label = appInfo.loadLabel(getContext().getPackageManager()).toString();
            if (MyUtils.containsIgnoreCase(appInfo.packageName, text) || MyUtils.containsIgnoreCase(label, text)) {
                curTemp.add(appInfo);
            }
        }
        // mdataList is refilled in place because the adapter reads this exact list object.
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
     * Reads mdataList directly; updates appear only after notifyDataSetChanged.
     */
    public class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mdataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the ApplicationInfo; the row data comes from mdataList.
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
            // The first bind of a row inflates it and stores a ViewHolder in its tag, and later
            // binds of the recycled row reuse that holder.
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
            // mPackageManager is set by initAppsData before the scan, and no rows exist until the
            // scan result fills mdataList.
            viewHolder.appImageView.setImageDrawable(data.loadIcon(mPackageManager));
            viewHolder.appNameTextView.setText(data.loadLabel(mPackageManager));
            viewHolder.appPkgNameTextView.setText("(" + data.packageName +")");
            viewHolder.appVersionTextView.setText(getContext().getString(R.string.text_version)+MyUtils.getVersion(getContext(), data.packageName));
            // Reassigned on every bind, so a recycled row's button targets the package now shown
            // in it.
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
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        public ImageView appImageView;
        public TextView appNameTextView;
        public TextView appPkgNameTextView;
        public TextView appVersionTextView;
        public ImageView appButton;
    }




    /**
     * The lifecycle overrides down to onDetach only call super.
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
        // With the flag cleared, a scan still running discards its result. The lists are kept for
        // the next view.
        super.onDestroyView();
        binding = null;
        isActivityOnRunning=false;
        dismissProgressDialog();
        MainActivity.setHiddenAppFragment(null);
    }


    /**
     * Creates the dialog only on the first call, using that context, then reuses it and only
     * updates the message. It cannot be cancelled and stays up until dismissProgressDialog.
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
     * The tapped index picks the action: 0 app info, 1 uninstall, 2 store page. The items array
     * and the branches must keep matching order.
     */
    private void ShowChoise(String pkgname,String appname, Drawable icon) {

        final String[] items = {getString(R.string.item_choise_appinfo), getString(R.string.item_choise_uninstall), getString(R.string.item_choise_viewonappstore)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(appname);
        builder.setIcon(icon);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // requireActivity is evaluated at tap time and throws if the fragment detached
                    // while the menu was open.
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
