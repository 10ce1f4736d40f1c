/*
 * Binds a scrollable rail of four entries, each an ItemNavRailBinding built over its own subtree,
 * so callers reach every entry's views through railHome, railRules, railSettings and
 * railSubscriptions. Instances come from inflate or bind. bind stops at the first entry id it
 * cannot find and throws with that id's name.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class LayoutNavRailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Each of these four fields wraps a different subtree, so views inside one entry are reached
   * through that entry's binding rather than by id from the root.
   */
  @NonNull
  public final ItemNavRailBinding railHome;

  @NonNull
  public final ItemNavRailBinding railRules;

  @NonNull
  public final ItemNavRailBinding railSettings;

  @NonNull
  public final ItemNavRailBinding railSubscriptions;

  private LayoutNavRailBinding(@NonNull ScrollView rootView, @NonNull ItemNavRailBinding railHome,
      @NonNull ItemNavRailBinding railRules, @NonNull ItemNavRailBinding railSettings,
      @NonNull ItemNavRailBinding railSubscriptions) {
    this.rootView = rootView;
    this.railHome = railHome;
    this.railRules = railRules;
    this.railSettings = railSettings;
    this.railSubscriptions = railSubscriptions;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNavRailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNavRailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent for layout parameters but never attached here. Attaching happens
    // below and requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_nav_rail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNavRailBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id of the current lookup, so the code after this block can name the one that
    // was missing.
    missingId: {
      id = R.id.rail_home;
      View railHome = ViewBindings.findChildViewById(rootView, id);
      if (railHome == null) {
        break missingId;
      }
      // Each entry is bound right after its lookup, so entries found before a missing one are
      // already bound when the exception is thrown.
      ItemNavRailBinding binding_railHome = ItemNavRailBinding.bind(railHome);

      id = R.id.rail_rules;
      View railRules = ViewBindings.findChildViewById(rootView, id);
      if (railRules == null) {
        break missingId;
      }
      ItemNavRailBinding binding_railRules = ItemNavRailBinding.bind(railRules);

      id = R.id.rail_settings;
      View railSettings = ViewBindings.findChildViewById(rootView, id);
      if (railSettings == null) {
        break missingId;
      }
      ItemNavRailBinding binding_railSettings = ItemNavRailBinding.bind(railSettings);

      id = R.id.rail_subscriptions;
      View railSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (railSubscriptions == null) {
        break missingId;
      }
      ItemNavRailBinding binding_railSubscriptions = ItemNavRailBinding.bind(railSubscriptions);

      // The cast requires the root to be a ScrollView; any other type throws ClassCastException
      // here, after all four entries were bound.
      return new LayoutNavRailBinding((ScrollView) rootView, binding_railHome, binding_railRules,
          binding_railSettings, binding_railSubscriptions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
