/*
 * Adapts a list of ActivityInfo entries into list rows for AppActivitysInfoActivity. It shows each
 * entry's label, class name and icon, plus a lock or a menu button depending on whether the
 * activity is exported and enabled. The menu opens a dialog that either launches the activity
 * through the owning screen's onClickItem or creates a launcher shortcut for it. The adapter keeps
 * the same list the screen filters in place, so the screen's changes appear after
 * notifyDataSetChanged.
 */
package com.talvonor.hiddenapps.activity.launcher.master.ui.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonor.hiddenapps.activity.launcher.master.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 列表适配器
 */
public class ActivitysListViewAdapter extends ArrayAdapter<ActivityInfo> {
    /**
     * The same list instance passed to super, read by position in getView, so it must match what
     * the ArrayAdapter reports as its count.
     */
    List<ActivityInfo> arrays;
    private AppActivitysInfoActivity myActivity;

    public ActivitysListViewAdapter(Context context, ArrayList<ActivityInfo> arrays, AppActivitysInfoActivity myActivity) {
        super(context, 0, arrays);
        this.arrays = arrays;
        this.myActivity = myActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: only a fresh view is inflated and its child views looked up once,
        // then cached in a ViewHolder stored as the view's tag.
        if (convertView == null) {
            convertView = myActivity.getLayoutInflater().inflate(R.layout.main_listview_item, null);

            viewHolder = new ViewHolder();
            viewHolder.appImageView = convertView.findViewById(R.id.appImageView);
            viewHolder.appNameTextView = convertView.findViewById(R.id.appNameTextView);
            viewHolder.appClassNameTextView = convertView.findViewById(R.id.appClassNameTextView);
            viewHolder.tvEnable = convertView.findViewById(R.id.tvenable);
            viewHolder.tvExport = convertView.findViewById(R.id.exportedEnable);
            viewHolder.lockIcon = convertView.findViewById(R.id.iconlock);
            viewHolder.moreMenu = convertView.findViewById(R.id.btn_more);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ActivityInfo activityInfo = arrays.get(position);
        try {
            String className = activityInfo.name;
            // With no dot lastIndexOf returns -1, so substring(0) keeps the whole name; e.g.
            // "com.x.MainActivity" gives "MainActivity" and then "Main".
            int lastDot = className.lastIndexOf(".");
            String shortName = className.substring(lastDot + 1).replace("Activity", "");
            String appName = activityInfo.loadLabel(myActivity.getPackageManager()).toString();
            Drawable icon = activityInfo.loadIcon(myActivity.getPackageManager());

            // The short class name is shown only when the loaded label is empty.
            if (TextUtils.isEmpty(appName)) {
                viewHolder.appNameTextView.setText(shortName);
            } else {
                viewHolder.appNameTextView.setText(appName);
            }
            viewHolder.appClassNameTextView.setText(activityInfo.name);

            // When the activity has no icon, the owning application's icon is loaded instead; a
            // package lookup failure here lands in the catch below.
            if (icon != null)
                viewHolder.appImageView.setImageDrawable(icon);
            else {
                PackageManager pm = this.getContext().getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(activityInfo.packageName, PackageManager.GET_ACTIVITIES);
                icon = appInfo.loadIcon(pm);
                viewHolder.appImageView.setImageDrawable(icon);
            }

            if (activityInfo.exported) {
                viewHolder.tvExport.setVisibility(View.GONE);
            } else {
                viewHolder.tvExport.setVisibility(View.GONE);
            }

            if (activityInfo.enabled) {
                viewHolder.tvEnable.setVisibility(View.GONE);
            } else {
                viewHolder.tvEnable.setVisibility(View.GONE);
            }

            // Only an activity that is both exported and enabled gets the menu button. Any other
            // activity shows the lock instead.
            if (activityInfo.exported && activityInfo.enabled) {
                viewHolder.lockIcon.setVisibility(View.GONE);
                viewHolder.moreMenu.setVisibility(View.VISIBLE);
                // The listener is replaced on every bind, so a recycled row always acts on the
                // entry it currently shows.
                viewHolder.moreMenu.setOnClickListener(v -> {
                    showChoise(activityInfo);
                });
            } else {
                viewHolder.lockIcon.setVisibility(View.VISIBLE);
                viewHolder.moreMenu.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView appImageView;
        public TextView appNameTextView;
        public TextView appClassNameTextView;
        public View tvEnable;
        public View tvExport;
        public ImageView lockIcon;
        public ImageView moreMenu;

    }

    /**
     * Builds a two-item chooser titled with the activity's label and icon, where the item index
     * decides the action.
     */
    private void showChoise(ActivityInfo activityInfo) {
        final String[] item = new String[]{getContext().getString(R.string.menu_launchactivity),
                getContext().getString(R.string.menu_createshortcut)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(activityInfo.loadLabel(getContext().getPackageManager()));
        builder.setIcon(activityInfo.loadIcon(getContext().getPackageManager()));
        builder.setItems(item,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface di, int which) {
                if (which == 0) {
                    myActivity.onClickItem(activityInfo);
                } else if (which == 1) {
                    // The shortcut is built from the package and class name, with the class name
                    // also passed as the third argument.
                    ComponentName cn = new ComponentName(activityInfo.packageName, activityInfo.name);

                    MyActivityInfo ci = MyActivityInfo.fromComponentName(getContext().getPackageManager(), cn, activityInfo.name);
                    IconCreator.createLauncherIcon(getContext(), ci);
                }
            }
        });

        /**
         * ==================== Set the negative button =======================
         */
        builder.setNegativeButton(R.string.btn_text_cancel, null);
        builder.create().show();
    }
}
