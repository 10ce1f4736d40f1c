/*
 * Gives typed access to the views of the activity_firewall_app_detail layout by holding each one
 * in a final field. A caller gets an instance either from one of the two inflate methods, which
 * both end in bind, or by handing an already inflated root straight to bind. bind looks up fifteen
 * child views by id in a fixed order and builds the binding only when every one is found;
 * otherwise it throws, naming the first id that was absent. After that, getRoot returns the top
 * view, which must be a LinearLayout.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belvetec.ang.R;

/**
 * Every public field is non-null once an instance exists, because only bind creates instances and
 * it does so only after all fifteen lookups succeed.
 */
public final class ActivityFirewallAppDetailBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, kept private and returned by getRoot with its concrete
   * LinearLayout type rather than plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialAutoCompleteTextView actStatus;

  @NonNull
  public final MaterialButton btnClearConnections;

  @NonNull
  public final MaterialButton btnEditRules;

  @NonNull
  public final Chip chipConnectionsAll;

  @NonNull
  public final Chip chipConnectionsAllowed;

  @NonNull
  public final Chip chipConnectionsBlocked;

  @NonNull
  public final ChipGroup chipsConnectionVerdict;

  @NonNull
  public final TextInputEditText etConnectionsSearch;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final RecyclerView recyclerConnections;

  @NonNull
  public final TextInputLayout tilStatus;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvAppPackage;

  @NonNull
  public final TextView tvConnectionsEmpty;

  @NonNull
  public final TextView tvRulesSummary;

  /**
   * Private, so bind is the only path to an instance; each argument has already passed a null
   * check there.
   */
  private ActivityFirewallAppDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialAutoCompleteTextView actStatus,
      @NonNull MaterialButton btnClearConnections, @NonNull MaterialButton btnEditRules,
      @NonNull Chip chipConnectionsAll, @NonNull Chip chipConnectionsAllowed,
      @NonNull Chip chipConnectionsBlocked, @NonNull ChipGroup chipsConnectionVerdict,
      @NonNull TextInputEditText etConnectionsSearch, @NonNull ImageView ivAppIcon,
      @NonNull RecyclerView recyclerConnections, @NonNull TextInputLayout tilStatus,
      @NonNull TextView tvAppName, @NonNull TextView tvAppPackage,
      @NonNull TextView tvConnectionsEmpty, @NonNull TextView tvRulesSummary) {
    this.rootView = rootView;
    this.actStatus = actStatus;
    this.btnClearConnections = btnClearConnections;
    this.btnEditRules = btnEditRules;
    this.chipConnectionsAll = chipConnectionsAll;
    this.chipConnectionsAllowed = chipConnectionsAllowed;
    this.chipConnectionsBlocked = chipConnectionsBlocked;
    this.chipsConnectionVerdict = chipsConnectionVerdict;
    this.etConnectionsSearch = etConnectionsSearch;
    this.ivAppIcon = ivAppIcon;
    this.recyclerConnections = recyclerConnections;
    this.tilStatus = tilStatus;
    this.tvAppName = tvAppName;
    this.tvAppPackage = tvAppPackage;
    this.tvConnectionsEmpty = tvConnectionsEmpty;
    this.tvRulesSummary = tvRulesSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirewallAppDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the inflater builds no layout params for the root and attaches it nowhere;
    // the caller must place getRoot() in a window or view group itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirewallAppDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. The parent is passed
    // only so the inflater can build layout params for the root. With true, inflate would return
    // the parent instead of the layout's root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_firewall_app_detail, parent, false);
    // A true attachToParent needs a non-null parent; with null, addView is called on null and
    // throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirewallAppDetailBinding bind(@NonNull View rootView) {
    // Each lookup that fails leaves the block with its id kept for the error message.
    int id;
    // Any break out of this labeled block skips the constructor call and lands on the error path
    // below, with id still holding the lookup that failed.
    missingId: {
      id = R.id.act_status;
      // findChildViewById is generic, so the result is cast to the declared widget type on
      // assignment; a view with this id but another class throws ClassCastException here rather
      // than returning null.
      MaterialAutoCompleteTextView actStatus = ViewBindings.findChildViewById(rootView, id);
      if (actStatus == null) {
        break missingId;
      }

      id = R.id.btn_clear_connections;
      MaterialButton btnClearConnections = ViewBindings.findChildViewById(rootView, id);
      if (btnClearConnections == null) {
        break missingId;
      }

      id = R.id.btn_edit_rules;
      MaterialButton btnEditRules = ViewBindings.findChildViewById(rootView, id);
      if (btnEditRules == null) {
        break missingId;
      }

      id = R.id.chip_connections_all;
      Chip chipConnectionsAll = ViewBindings.findChildViewById(rootView, id);
      if (chipConnectionsAll == null) {
        break missingId;
      }

      id = R.id.chip_connections_allowed;
      Chip chipConnectionsAllowed = ViewBindings.findChildViewById(rootView, id);
      if (chipConnectionsAllowed == null) {
        break missingId;
      }

      id = R.id.chip_connections_blocked;
      Chip chipConnectionsBlocked = ViewBindings.findChildViewById(rootView, id);
      if (chipConnectionsBlocked == null) {
        break missingId;
      }

      id = R.id.chips_connection_verdict;
      ChipGroup chipsConnectionVerdict = ViewBindings.findChildViewById(rootView, id);
      if (chipsConnectionVerdict == null) {
        break missingId;
      }

      id = R.id.et_connections_search;
      TextInputEditText etConnectionsSearch = ViewBindings.findChildViewById(rootView, id);
      if (etConnectionsSearch == null) {
        break missingId;
      }

      id = R.id.iv_app_icon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.recycler_connections;
      RecyclerView recyclerConnections = ViewBindings.findChildViewById(rootView, id);
      if (recyclerConnections == null) {
        break missingId;
      }

      id = R.id.til_status;
      TextInputLayout tilStatus = ViewBindings.findChildViewById(rootView, id);
      if (tilStatus == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_app_package;
      TextView tvAppPackage = ViewBindings.findChildViewById(rootView, id);
      if (tvAppPackage == null) {
        break missingId;
      }

      id = R.id.tv_connections_empty;
      TextView tvConnectionsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionsEmpty == null) {
        break missingId;
      }

      id = R.id.tv_rules_summary;
      TextView tvRulesSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvRulesSummary == null) {
        break missingId;
      }

      // The cast demands a LinearLayout root. A view from another layout whose top view has a
      // different class passes all lookups only if it has the same ids, and then fails here with
      // ClassCastException.
      return new ActivityFirewallAppDetailBinding((LinearLayout) rootView, actStatus,
          btnClearConnections, btnEditRules, chipConnectionsAll, chipConnectionsAllowed,
          chipConnectionsBlocked, chipsConnectionVerdict, etConnectionsSearch, ivAppIcon,
          recyclerConnections, tilStatus, tvAppName, tvAppPackage, tvConnectionsEmpty,
          tvRulesSummary);
    }
    // getResourceName gives the full package:type/entry name, so a missing tv_app_name is reported
    // as something like "...:id/tv_app_name". Because lookups stop at the first miss, only one id
    // is named even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised as a NullPointerException, so a caller that catches only other
    // exception types will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
