/*
 * Binds the apps list layout, whose root view is the ListView itself. bind therefore does no id
 * lookups and never throws the missing-view exception that the other bindings use; a root that is
 * not a ListView fails the cast instead.
 */
package com.talvonor.hiddenapps.activity.launcher.master.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talvonor.hiddenapps.activity.launcher.master.R;

/**
 * Holds the views of the fragment_apps_list layout, whose root is the list itself.
 */
public final class FragmentAppsListBinding implements ViewBinding {
  @NonNull
  private final ListView rootView;

  @NonNull
  public final ListView installedListView;

  private FragmentAppsListBinding(@NonNull ListView rootView, @NonNull ListView installedListView) {
    this.rootView = rootView;
    this.installedListView = installedListView;
  }

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root's layout parameters be built for it, while false defers
    // adding it; the view is added only when attachToParent is set.
    View root = inflater.inflate(R.layout.fragment_apps_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppsListBinding bind(@NonNull View rootView) {
    ListView installedListView = (ListView) rootView;
    // The same ListView fills both fields.
    return new FragmentAppsListBinding(installedListView, installedListView);
  }
}
