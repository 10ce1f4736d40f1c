/*
 * Gives the server-group layout typed access to two TextInputEditText fields and two DropdownField
 * views under a ScrollView root. inflate produces the view tree and passes it to bind. bind looks
 * up the four required children in a fixed order and returns an instance only if every one is
 * present; otherwise it throws, naming the first absent ID.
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

import com.google.android.material.textfield.TextInputEditText;
import com.belvetec.ang.R;
import com.belvetec.ang.ui.widget.DropdownField;

public final class ActivityServerGroupBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText etPolicyGroupFilter;

  @NonNull
  public final TextInputEditText etRemarks;

  @NonNull
  public final DropdownField spPolicyGroupSubId;

  @NonNull
  public final DropdownField spPolicyGroupType;

  private ActivityServerGroupBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText etPolicyGroupFilter, @NonNull TextInputEditText etRemarks,
      @NonNull DropdownField spPolicyGroupSubId, @NonNull DropdownField spPolicyGroupType) {
    this.rootView = rootView;
    this.etPolicyGroupFilter = etPolicyGroupFilter;
    this.etRemarks = etRemarks;
    this.spPolicyGroupSubId = spPolicyGroupSubId;
    this.spPolicyGroupType = spPolicyGroupType;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, without a parent, so the root's own XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so layout params come from it. The root is
    // attached only when asked, and that case requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_server_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerGroupBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so the failure path below can report which view was missing.
    int id;
    missingId: {
      id = R.id.et_policy_group_filter;
      TextInputEditText etPolicyGroupFilter = ViewBindings.findChildViewById(rootView, id);
      if (etPolicyGroupFilter == null) {
        break missingId;
      }

      id = R.id.et_remarks;
      TextInputEditText etRemarks = ViewBindings.findChildViewById(rootView, id);
      if (etRemarks == null) {
        break missingId;
      }

      id = R.id.sp_policy_group_sub_id;
      DropdownField spPolicyGroupSubId = ViewBindings.findChildViewById(rootView, id);
      if (spPolicyGroupSubId == null) {
        break missingId;
      }

      id = R.id.sp_policy_group_type;
      DropdownField spPolicyGroupType = ViewBindings.findChildViewById(rootView, id);
      if (spPolicyGroupType == null) {
        break missingId;
      }

      // The root itself is not looked up but cast, so a layout whose root is not a ScrollView
      // fails here with ClassCastException.
      return new ActivityServerGroupBinding((ScrollView) rootView, etPolicyGroupFilter, etRemarks,
          spPolicyGroupSubId, spPolicyGroupType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is named. For example, a layout lacking both
    // et_remarks and sp_policy_group_type reports et_remarks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
