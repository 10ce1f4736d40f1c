/*
 * Wraps one inflated proxy-chain member row so callers get typed references without repeated
 * lookups: a LinearLayout root holding an info container, a remove button, a remark dropdown and
 * an index label. Both inflate overloads end in bind, which checks every required child and builds
 * the holder. getRoot hands back the outer view so a parent can display it.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.belvetec.ang.R;

public final class ItemRecyclerProxyChainMemberBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout infoContainer;

  /**
   * Same object as rootView: bind assigns the root itself to this field, so no child lookup is
   * made for it.
   */
  public final LinearLayout itemBg;

  public final MaterialButton layoutRemove;

  public final MaterialAutoCompleteTextView spMemberRemark;

  public final TextView tvMemberIndex;

  private ItemRecyclerProxyChainMemberBinding(LinearLayout rootView, LinearLayout infoContainer,
      LinearLayout itemBg, MaterialButton layoutRemove,
      MaterialAutoCompleteTextView spMemberRemark, TextView tvMemberIndex) {
    this.rootView = rootView;
    this.infoContainer = infoContainer;
    this.itemBg = itemBg;
    this.layoutRemove = layoutRemove;
    this.spMemberRemark = spMemberRemark;
    this.tvMemberIndex = tvMemberIndex;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerProxyChainMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecyclerProxyChainMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params resolve against it, and attaching is left to the
    // next step, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_recycler_proxy_chain_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerProxyChainMemberBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so on the first null the break leaves id naming
    // that view, and later views are not searched.
    missingId: {
      id = R.id.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      // Throws ClassCastException rather than the missing-view error if the root is not a
      // LinearLayout.
      LinearLayout itemBg = (LinearLayout) rootView;

      id = R.id.layout_remove;
      MaterialButton layoutRemove = ViewBindings.findChildViewById(rootView, id);
      if (layoutRemove == null) {
        break missingId;
      }

      id = R.id.sp_member_remark;
      MaterialAutoCompleteTextView spMemberRemark = ViewBindings.findChildViewById(rootView, id);
      if (spMemberRemark == null) {
        break missingId;
      }

      id = R.id.tv_member_index;
      TextView tvMemberIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberIndex == null) {
        break missingId;
      }

      return new ItemRecyclerProxyChainMemberBinding((LinearLayout) rootView, infoContainer,
          itemBg, layoutRemove, spMemberRemark, tvMemberIndex);
    }
    // getResourceName gives the full resource name rather than the raw integer. For example, a
    // missing sp_member_remark is reported by that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
