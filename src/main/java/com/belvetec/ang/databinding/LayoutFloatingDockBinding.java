/*
 * Holds direct references to the views of the floating dock layout so callers reach them without
 * repeated lookups. Instances come only from bind, either on an existing view tree or through
 * inflate, which builds the layout first and then binds it. bind checks each required child by id
 * in a fixed order and stops at the first absent one, throwing with that id's resource name;
 * otherwise it passes every view to the private constructor, which stores them in final fields.
 * The root must be a LinearLayout, and it also fills the dock field, so dock and getRoot refer to
 * the same view.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class LayoutFloatingDockBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dock;

  @NonNull
  public final ImageView dockIconHome;

  @NonNull
  public final ImageView dockIconRules;

  @NonNull
  public final ImageView dockIconSettings;

  @NonNull
  public final ImageView dockIconSubscriptions;

  @NonNull
  public final TextView dockLabelHome;

  @NonNull
  public final TextView dockLabelRules;

  @NonNull
  public final TextView dockLabelSubscriptions;

  @NonNull
  public final FrameLayout dockSettings;

  @NonNull
  public final LinearLayout dockTabHome;

  @NonNull
  public final LinearLayout dockTabRules;

  @NonNull
  public final LinearLayout dockTabSubscriptions;

  @NonNull
  public final LinearLayout dockTabs;

  /**
   * Private, so every instance has passed the null checks in bind first; it only stores the
   * references it is given.
   */
  private LayoutFloatingDockBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dock,
      @NonNull ImageView dockIconHome, @NonNull ImageView dockIconRules,
      @NonNull ImageView dockIconSettings, @NonNull ImageView dockIconSubscriptions,
      @NonNull TextView dockLabelHome, @NonNull TextView dockLabelRules,
      @NonNull TextView dockLabelSubscriptions, @NonNull FrameLayout dockSettings,
      @NonNull LinearLayout dockTabHome, @NonNull LinearLayout dockTabRules,
      @NonNull LinearLayout dockTabSubscriptions, @NonNull LinearLayout dockTabs) {
    this.rootView = rootView;
    this.dock = dock;
    this.dockIconHome = dockIconHome;
    this.dockIconRules = dockIconRules;
    this.dockIconSettings = dockIconSettings;
    this.dockIconSubscriptions = dockIconSubscriptions;
    this.dockLabelHome = dockLabelHome;
    this.dockLabelRules = dockLabelRules;
    this.dockLabelSubscriptions = dockLabelSubscriptions;
    this.dockSettings = dockSettings;
    this.dockTabHome = dockTabHome;
    this.dockTabRules = dockTabRules;
    this.dockTabSubscriptions = dockTabSubscriptions;
    this.dockTabs = dockTabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFloatingDockBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout parameters from a container and is not
    // attached; the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFloatingDockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout parameters for the
    // root. Attaching is always left off here and done by hand below, so the returned binding is
    // the same whichever way attachToParent is set. When attachToParent is true, parent must be
    // non-null, or addView fails.
    View root = inflater.inflate(R.layout.layout_floating_dock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFloatingDockBinding bind(@NonNull View rootView) {
    // The root itself serves as dock instead of being looked up among the children. If the root is
    // not a LinearLayout, this cast throws ClassCastException before any id is checked.
    LinearLayout dock = (LinearLayout) rootView;
    int id;
    // id is assigned before each lookup so that, when a break leaves this block, it still holds
    // the id that was not found. Lookups run in this fixed order and only the first missing view
    // is reported. For example, if dock_icon_home is present but dock_icon_rules is absent, the
    // second check breaks and the message names dock_icon_rules.
    missingId: {
      id = R.id.dock_icon_home;
      ImageView dockIconHome = ViewBindings.findChildViewById(rootView, id);
      if (dockIconHome == null) {
        break missingId;
      }

      id = R.id.dock_icon_rules;
      ImageView dockIconRules = ViewBindings.findChildViewById(rootView, id);
      if (dockIconRules == null) {
        break missingId;
      }

      id = R.id.dock_icon_settings;
      ImageView dockIconSettings = ViewBindings.findChildViewById(rootView, id);
      if (dockIconSettings == null) {
        break missingId;
      }

      id = R.id.dock_icon_subscriptions;
      ImageView dockIconSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (dockIconSubscriptions == null) {
        break missingId;
      }

      id = R.id.dock_label_home;
      TextView dockLabelHome = ViewBindings.findChildViewById(rootView, id);
      if (dockLabelHome == null) {
        break missingId;
      }

      id = R.id.dock_label_rules;
      TextView dockLabelRules = ViewBindings.findChildViewById(rootView, id);
      if (dockLabelRules == null) {
        break missingId;
      }

      id = R.id.dock_label_subscriptions;
      TextView dockLabelSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (dockLabelSubscriptions == null) {
        break missingId;
      }

      id = R.id.dock_settings;
      FrameLayout dockSettings = ViewBindings.findChildViewById(rootView, id);
      if (dockSettings == null) {
        break missingId;
      }

      id = R.id.dock_tab_home;
      LinearLayout dockTabHome = ViewBindings.findChildViewById(rootView, id);
      if (dockTabHome == null) {
        break missingId;
      }

      id = R.id.dock_tab_rules;
      LinearLayout dockTabRules = ViewBindings.findChildViewById(rootView, id);
      if (dockTabRules == null) {
        break missingId;
      }

      id = R.id.dock_tab_subscriptions;
      LinearLayout dockTabSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (dockTabSubscriptions == null) {
        break missingId;
      }

      id = R.id.dock_tabs;
      LinearLayout dockTabs = ViewBindings.findChildViewById(rootView, id);
      if (dockTabs == null) {
        break missingId;
      }

      // Reached only after all twelve child lookups succeeded; rootView is cast again here, to the
      // same type as dock.
      return new LayoutFloatingDockBinding((LinearLayout) rootView, dock, dockIconHome,
          dockIconRules, dockIconSettings, dockIconSubscriptions, dockLabelHome, dockLabelRules,
          dockLabelSubscriptions, dockSettings, dockTabHome, dockTabRules, dockTabSubscriptions,
          dockTabs);
    }
    // Turns the numeric id into its resource name for the message, so a missing view surfaces as
    // NullPointerException instead of a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
