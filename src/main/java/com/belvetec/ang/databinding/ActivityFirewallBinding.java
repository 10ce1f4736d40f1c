/*
 * Gives typed access to the views of the activity_firewall layout by holding each one in a final
 * field. Both inflate methods end in bind, which can also be called on a root the caller inflated
 * itself. bind looks up eight child views by id in a fixed order and constructs the binding only
 * if all exist; the first missing one ends the lookups with an exception that names its id.
 * getRoot returns the top view, which must be a LinearLayout.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.belvetec.ang.R;

/**
 * Instances exist only after bind has found every view, so none of the eight public fields is ever
 * null.
 */
public final class ActivityFirewallBinding implements ViewBinding {
  /**
   * Private top view, exposed through getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnPageApps;

  @NonNull
  public final MaterialButton btnPageTargets;

  @NonNull
  public final Chip chipConnectionLog;

  @NonNull
  public final ChipGroup chipsFirewallOptions;

  @NonNull
  public final ViewPager2 pagerFirewall;

  @NonNull
  public final MaterialButtonToggleGroup toggleFirewallPage;

  @NonNull
  public final TextView tvConnectionLogSummary;

  @NonNull
  public final TextView tvInactiveWarning;

  /**
   * Reachable only from bind, which checks each argument for null first.
   */
  private ActivityFirewallBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnPageApps, @NonNull MaterialButton btnPageTargets,
      @NonNull Chip chipConnectionLog, @NonNull ChipGroup chipsFirewallOptions,
      @NonNull ViewPager2 pagerFirewall, @NonNull MaterialButtonToggleGroup toggleFirewallPage,
      @NonNull TextView tvConnectionLogSummary, @NonNull TextView tvInactiveWarning) {
    this.rootView = rootView;
    this.btnPageApps = btnPageApps;
    this.btnPageTargets = btnPageTargets;
    this.chipConnectionLog = chipConnectionLog;
    this.chipsFirewallOptions = chipsFirewallOptions;
    this.pagerFirewall = pagerFirewall;
    this.toggleFirewallPage = toggleFirewallPage;
    this.tvConnectionLogSummary = tvConnectionLogSummary;
    this.tvInactiveWarning = tvInactiveWarning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirewallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params; the caller is responsible for attaching
    // getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirewallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root, which bind needs. The
    // parent, when given, is used only to build layout params, and attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_firewall, parent, false);
    // With attachToParent true and a null parent, addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirewallBinding bind(@NonNull View rootView) {
    // Each lookup that fails leaves the block with its id kept for the error message.
    int id;
    // A break from this block skips construction and goes to the throw below, carrying the id of
    // the failed lookup.
    missingId: {
      id = R.id.btn_page_apps;
      MaterialButton btnPageApps = ViewBindings.findChildViewById(rootView, id);
      if (btnPageApps == null) {
        break missingId;
      }

      id = R.id.btn_page_targets;
      MaterialButton btnPageTargets = ViewBindings.findChildViewById(rootView, id);
      if (btnPageTargets == null) {
        break missingId;
      }

      id = R.id.chip_connection_log;
      Chip chipConnectionLog = ViewBindings.findChildViewById(rootView, id);
      if (chipConnectionLog == null) {
        break missingId;
      }

      id = R.id.chips_firewall_options;
      ChipGroup chipsFirewallOptions = ViewBindings.findChildViewById(rootView, id);
      if (chipsFirewallOptions == null) {
        break missingId;
      }

      id = R.id.pager_firewall;
      // The generic result is cast to ViewPager2 on assignment, so a view with this id of another
      // class fails with ClassCastException instead of yielding null.
      ViewPager2 pagerFirewall = ViewBindings.findChildViewById(rootView, id);
      if (pagerFirewall == null) {
        break missingId;
      }

      id = R.id.toggle_firewall_page;
      MaterialButtonToggleGroup toggleFirewallPage = ViewBindings.findChildViewById(rootView, id);
      if (toggleFirewallPage == null) {
        break missingId;
      }

      id = R.id.tv_connection_log_summary;
      TextView tvConnectionLogSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionLogSummary == null) {
        break missingId;
      }

      id = R.id.tv_inactive_warning;
      TextView tvInactiveWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvInactiveWarning == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after every lookup
      // has already succeeded.
      return new ActivityFirewallBinding((LinearLayout) rootView, btnPageApps, btnPageTargets,
          chipConnectionLog, chipsFirewallOptions, pagerFirewall, toggleFirewallPage,
          tvConnectionLogSummary, tvInactiveWarning);
    }
    // The id is turned into its full resource name for the message. For example, a missing
    // pager_firewall with every earlier id present reports "...:id/pager_firewall".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
