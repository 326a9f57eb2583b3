/*
 * Binds the main screen's layout, whose root is a DrawerLayout that holds an included app bar.
 * bind finds the app bar by id and binds its views through AppBarMainBinding, so a missing toolbar
 * fails there, with that binding's message.
 */
package com.talvonor.hiddenapps.activity.launcher.master.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvonor.hiddenapps.activity.launcher.master.R;

/**
 * Holds the views of the activity_main layout; once bind returns, every field is non-null.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarMainBinding appBarMain;

  @NonNull
  public final DrawerLayout drawerLayout;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull AppBarMainBinding appBarMain,
      @NonNull DrawerLayout drawerLayout) {
    this.rootView = rootView;
    this.appBarMain = appBarMain;
    this.drawerLayout = drawerLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_main, null, false));
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_bar_main;
      View appBarMain = ViewBindings.findChildViewById(rootView, id);
      if (appBarMain == null) {
        break missingId;
      }
      // The included view is passed on, and AppBarMainBinding.bind throws for any of its own views
      // that are missing.
      AppBarMainBinding binding_appBarMain = AppBarMainBinding.bind(appBarMain);

      // The layout root is the drawer itself.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // rootView and drawerLayout are the same object, so getRoot() and drawerLayout give the same
      // drawer.
      return new ActivityMainBinding((DrawerLayout) rootView, binding_appBarMain, drawerLayout);
    }
    // Reached only when app_bar_main is absent, because that is the one id this binding looks up
    // itself.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
