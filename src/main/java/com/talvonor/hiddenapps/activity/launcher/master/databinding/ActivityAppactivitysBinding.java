/*
 * Finds the views of the screen that lists a package's activities and keeps them in final fields,
 * so callers reach the header, the list and the empty-list tip without repeated lookups. inflate
 * creates the layout and hands its root to bind. bind checks each required id in turn and either
 * returns a complete binding or throws, naming the first id it could not find.
 */
package com.talvonor.hiddenapps.activity.launcher.master.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvonor.hiddenapps.activity.launcher.master.R;

/**
 * Holds the views of the activity_appactivitys layout; once bind returns, every field is non-null.
 */
public final class ActivityAppactivitysBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgAppicon;

  @NonNull
  public final LinearLayout llAppinfo;

  @NonNull
  public final ListView mainListView;

  @NonNull
  public final TextView tvAppname;

  @NonNull
  public final TextView tvTipNoactivitys;

  private ActivityAppactivitysBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgAppicon,
      @NonNull LinearLayout llAppinfo, @NonNull ListView mainListView, @NonNull TextView tvAppname,
      @NonNull TextView tvTipNoactivitys) {
    this.rootView = rootView;
    this.imgAppicon = imgAppicon;
    this.llAppinfo = llAppinfo;
    this.mainListView = mainListView;
    this.tvAppname = tvAppname;
    this.tvTipNoactivitys = tvTipNoactivitys;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppactivitysBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the layout's own root comes back unattached, and
    // the caller decides where it goes.
    return bind(inflater.inflate(R.layout.activity_appactivitys, null, false));
  }

  @NonNull
  public static ActivityAppactivitysBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id at the missing view; for
    // example, a layout without tv_appname ends with id = R.id.tv_appname, and the message names
    // that entry.
    missingId: {
      id = R.id.img_appicon;
      ImageView imgAppicon = ViewBindings.findChildViewById(rootView, id);
      if (imgAppicon == null) {
        break missingId;
      }

      id = R.id.ll_appinfo;
      LinearLayout llAppinfo = ViewBindings.findChildViewById(rootView, id);
      if (llAppinfo == null) {
        break missingId;
      }

      id = R.id.main_list_view;
      ListView mainListView = ViewBindings.findChildViewById(rootView, id);
      if (mainListView == null) {
        break missingId;
      }

      id = R.id.tv_appname;
      TextView tvAppname = ViewBindings.findChildViewById(rootView, id);
      if (tvAppname == null) {
        break missingId;
      }

      id = R.id.tv_tip_noactivitys;
      TextView tvTipNoactivitys = ViewBindings.findChildViewById(rootView, id);
      if (tvTipNoactivitys == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; any other root type fails this cast with a
      // ClassCastException.
      return new ActivityAppactivitysBinding((LinearLayout) rootView, imgAppicon, llAppinfo,
          mainListView, tvAppname, tvTipNoactivitys);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
