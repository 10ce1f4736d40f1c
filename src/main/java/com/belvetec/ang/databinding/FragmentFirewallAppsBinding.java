/*
 * Inflates or wraps the fragment_firewall_apps layout, whose root is a LinearLayout, and exposes
 * twenty of its descendants as final, non-null fields. These include buttons, chips, chip groups,
 * a search field, a RecyclerView, a label and an ExpressiveLoadingIndicatorView. Control runs from
 * either inflate overload into bind, which looks up each child in a fixed order and only then
 * calls the private constructor, so all fields are set together or bind fails. No listeners,
 * adapters or other state are set up here; the binding only holds view references.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.material.textfield.TextInputEditText;
import com.belvetec.ang.R;
import com.belvetec.ang.ui.widget.ExpressiveLoadingIndicatorView;

public final class FragmentFirewallAppsBinding implements ViewBinding {
  /**
   * Kept private behind getRoot. bind fills it by casting the view it was given, so it is that
   * same object, not a looked-up child.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared with the ExpressiveLoadingIndicatorView type, so the view under this ID must be that
   * class or a subclass. Otherwise, assigning the lookup's result in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ExpressiveLoadingIndicatorView appLoadingContainer;

  @NonNull
  public final MaterialButton btnBulkApply;

  @NonNull
  public final MaterialButton btnBulkCancel;

  @NonNull
  public final MaterialButton btnSelectAll;

  @NonNull
  public final LinearLayout bulkActions;

  /**
   * Each chip is bound on its own, so removing or renaming any single chip ID in the layout makes
   * bind fail for the whole screen.
   */
  @NonNull
  public final Chip chipAppsAll;

  @NonNull
  public final Chip chipAppsSystem;

  @NonNull
  public final Chip chipAppsUser;

  @NonNull
  public final Chip chipStatusAll;

  @NonNull
  public final Chip chipStatusAllow;

  @NonNull
  public final Chip chipStatusBlock;

  @NonNull
  public final Chip chipStatusBypass;

  @NonNull
  public final Chip chipStatusIsolate;

  @NonNull
  public final Chip chipStatusMobile;

  @NonNull
  public final Chip chipStatusWifi;

  @NonNull
  public final ChipGroup chipsAppStatus;

  @NonNull
  public final ChipGroup chipsAppType;

  @NonNull
  public final TextInputEditText etSearchApps;

  @NonNull
  public final RecyclerView recyclerFirewallApps;

  @NonNull
  public final TextView tvSelectedCount;

  private FragmentFirewallAppsBinding(@NonNull LinearLayout rootView,
      @NonNull ExpressiveLoadingIndicatorView appLoadingContainer,
      @NonNull MaterialButton btnBulkApply, @NonNull MaterialButton btnBulkCancel,
      @NonNull MaterialButton btnSelectAll, @NonNull LinearLayout bulkActions,
      @NonNull Chip chipAppsAll, @NonNull Chip chipAppsSystem, @NonNull Chip chipAppsUser,
      @NonNull Chip chipStatusAll, @NonNull Chip chipStatusAllow, @NonNull Chip chipStatusBlock,
      @NonNull Chip chipStatusBypass, @NonNull Chip chipStatusIsolate,
      @NonNull Chip chipStatusMobile, @NonNull Chip chipStatusWifi,
      @NonNull ChipGroup chipsAppStatus, @NonNull ChipGroup chipsAppType,
      @NonNull TextInputEditText etSearchApps, @NonNull RecyclerView recyclerFirewallApps,
      @NonNull TextView tvSelectedCount) {
    this.rootView = rootView;
    this.appLoadingContainer = appLoadingContainer;
    this.btnBulkApply = btnBulkApply;
    this.btnBulkCancel = btnBulkCancel;
    this.btnSelectAll = btnSelectAll;
    this.bulkActions = bulkActions;
    this.chipAppsAll = chipAppsAll;
    this.chipAppsSystem = chipAppsSystem;
    this.chipAppsUser = chipAppsUser;
    this.chipStatusAll = chipStatusAll;
    this.chipStatusAllow = chipStatusAllow;
    this.chipStatusBlock = chipStatusBlock;
    this.chipStatusBypass = chipStatusBypass;
    this.chipStatusIsolate = chipStatusIsolate;
    this.chipStatusMobile = chipStatusMobile;
    this.chipStatusWifi = chipStatusWifi;
    this.chipsAppStatus = chipsAppStatus;
    this.chipsAppType = chipsAppType;
    this.etSearchApps = etSearchApps;
    this.recyclerFirewallApps = recyclerFirewallApps;
    this.tvSelectedCount = tvSelectedCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFirewallAppsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflate. With no parent, LayoutInflater ignores the root element's
    // layout_ attributes until the view is added somewhere with params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFirewallAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the inflated LinearLayout instead of the parent, which bind
    // needs for its cast. Attachment then goes through addView, which requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_firewall_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFirewallAppsBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The twenty lookups are sorted by ID name, so the reported ID is the first missing one in
      // that order. For example, with both app_loading_container and tv_selected_count absent, the
      // message names app_loading_container.
      id = R.id.app_loading_container;
      ExpressiveLoadingIndicatorView appLoadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (appLoadingContainer == null) {
        break missingId;
      }

      id = R.id.btn_bulk_apply;
      MaterialButton btnBulkApply = ViewBindings.findChildViewById(rootView, id);
      if (btnBulkApply == null) {
        break missingId;
      }

      id = R.id.btn_bulk_cancel;
      MaterialButton btnBulkCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnBulkCancel == null) {
        break missingId;
      }

      id = R.id.btn_select_all;
      MaterialButton btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.bulk_actions;
      LinearLayout bulkActions = ViewBindings.findChildViewById(rootView, id);
      if (bulkActions == null) {
        break missingId;
      }

      id = R.id.chip_apps_all;
      Chip chipAppsAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAppsAll == null) {
        break missingId;
      }

      id = R.id.chip_apps_system;
      Chip chipAppsSystem = ViewBindings.findChildViewById(rootView, id);
      if (chipAppsSystem == null) {
        break missingId;
      }

      id = R.id.chip_apps_user;
      Chip chipAppsUser = ViewBindings.findChildViewById(rootView, id);
      if (chipAppsUser == null) {
        break missingId;
      }

      id = R.id.chip_status_all;
      Chip chipStatusAll = ViewBindings.findChildViewById(rootView, id);
      if (chipStatusAll == null) {
        break missingId;
      }

      id = R.id.chip_status_allow;
      Chip chipStatusAllow = ViewBindings.findChildViewById(rootView, id);
      if (chipStatusAllow == null) {
        break missingId;
      }

      id = R.id.chip_status_block;
      Chip chipStatusBlock = ViewBindings.findChildViewById(rootView, id);
      if (chipStatusBlock == null) {
        break missingId;
      }

      id = R.id.chip_status_bypass;
      Chip chipStatusBypass = ViewBindings.findChildViewById(rootView, id);
      if (chipStatusBypass == null) {
        break missingId;
      }

      id = R.id.chip_status_isolate;
      Chip chipStatusIsolate = ViewBindings.findChildViewById(rootView, id);
      if (chipStatusIsolate == null) {
        break missingId;
      }

      id = R.id.chip_status_mobile;
      Chip chipStatusMobile = ViewBindings.findChildViewById(rootView, id);
      if (chipStatusMobile == null) {
        break missingId;
      }

      id = R.id.chip_status_wifi;
      Chip chipStatusWifi = ViewBindings.findChildViewById(rootView, id);
      if (chipStatusWifi == null) {
        break missingId;
      }

      id = R.id.chips_app_status;
      ChipGroup chipsAppStatus = ViewBindings.findChildViewById(rootView, id);
      if (chipsAppStatus == null) {
        break missingId;
      }

      id = R.id.chips_app_type;
      ChipGroup chipsAppType = ViewBindings.findChildViewById(rootView, id);
      if (chipsAppType == null) {
        break missingId;
      }

      id = R.id.et_search_apps;
      TextInputEditText etSearchApps = ViewBindings.findChildViewById(rootView, id);
      if (etSearchApps == null) {
        break missingId;
      }

      id = R.id.recycler_firewall_apps;
      // findChildViewById searches the children of rootView, so it finds this RecyclerView however
      // deeply it is nested. An ID carried only by the root itself would not match.
      RecyclerView recyclerFirewallApps = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFirewallApps == null) {
        break missingId;
      }

      id = R.id.tv_selected_count;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      // All twenty children exist at this point. The LinearLayout cast is the last check and
      // throws ClassCastException if the layout's root element is of another type.
      return new FragmentFirewallAppsBinding((LinearLayout) rootView, appLoadingContainer,
          btnBulkApply, btnBulkCancel, btnSelectAll, bulkActions, chipAppsAll, chipAppsSystem,
          chipAppsUser, chipStatusAll, chipStatusAllow, chipStatusBlock, chipStatusBypass,
          chipStatusIsolate, chipStatusMobile, chipStatusWifi, chipsAppStatus, chipsAppType,
          etSearchApps, recyclerFirewallApps, tvSelectedCount);
    }
    // Reached only through a break, so id is the failed lookup. getResourceName yields the
    // package:id/name form and throws Resources.NotFoundException if the ID is not among the app's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
