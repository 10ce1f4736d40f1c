/*
 * Binds a LinearLayout list row to a MaterialCheckBox, a Chip, an ImageView and three TextViews,
 * all found by ID below the root. inflate reads the layout and hands the root to bind. bind either
 * fills every field or throws, naming the first missing ID. The root is never looked up. It is
 * cast only after all six children are found, so a wrong root type is reported later than any
 * absent child.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.chip.Chip;
import com.belvetec.ang.R;

public final class ItemFirewallAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox checkAppSelected;

  @NonNull
  public final Chip chipStatus;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvAppPackage;

  @NonNull
  public final TextView tvAppWarning;

  private ItemFirewallAppBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox checkAppSelected, @NonNull Chip chipStatus,
      @NonNull ImageView ivAppIcon, @NonNull TextView tvAppName, @NonNull TextView tvAppPackage,
      @NonNull TextView tvAppWarning) {
    this.rootView = rootView;
    this.checkAppSelected = checkAppSelected;
    this.chipStatus = chipStatus;
    this.ivAppIcon = ivAppIcon;
    this.tvAppName = tvAppName;
    this.tvAppPackage = tvAppPackage;
    this.tvAppWarning = tvAppWarning;
  }

  /**
   * Returns the row root, typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFirewallAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFirewallAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns this row's root rather than parent. When
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_firewall_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFirewallAppBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Checked in the order check_app_selected, chip_status, iv_app_icon, tv_app_name,
      // tv_app_package, tv_app_warning. If chip_status and tv_app_warning are both absent, the
      // error names chip_status.
      id = R.id.check_app_selected;
      MaterialCheckBox checkAppSelected = ViewBindings.findChildViewById(rootView, id);
      if (checkAppSelected == null) {
        break missingId;
      }

      id = R.id.chip_status;
      // The declared type drives the cast. A view with this ID that is not a Chip throws
      // ClassCastException rather than the missing-view error.
      Chip chipStatus = ViewBindings.findChildViewById(rootView, id);
      if (chipStatus == null) {
        break missingId;
      }

      id = R.id.iv_app_icon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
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

      id = R.id.tv_app_warning;
      TextView tvAppWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvAppWarning == null) {
        break missingId;
      }

      // The root cast happens only here. A root that is not a LinearLayout fails with
      // ClassCastException only after every child was found.
      return new ItemFirewallAppBinding((LinearLayout) rootView, checkAppSelected, chipStatus,
          ivAppIcon, tvAppName, tvAppPackage, tvAppWarning);
    }
    // id holds the ID of the failed lookup, and getResourceName turns it into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
