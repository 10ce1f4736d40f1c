/*
 * Holds typed references to a routing rule card: an enable switch, a lock icon, an edit button and
 * text views for domain/IP, outbound tag, remarks and rule reason, all inside a MaterialCardView
 * root. inflate builds the view tree from item_recycler_routing_setting and delegates to bind.
 * bind resolves the eight children in a fixed order and fails fast on the first one that is
 * absent. Callers read the public final fields instead of calling findViewById.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.belvetec.ang.R;

public final class ItemRecyclerRoutingSettingBinding implements ViewBinding {
  /**
   * Private, so the root is exposed only through getRoot, typed as MaterialCardView instead of
   * View.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialSwitch chkEnable;

  @NonNull
  public final TextView domainIp;

  @NonNull
  public final ImageView imgLocked;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final MaterialButton layoutEdit;

  @NonNull
  public final TextView outboundTag;

  @NonNull
  public final TextView remarks;

  @NonNull
  public final TextView ruleReason;

  private ItemRecyclerRoutingSettingBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialSwitch chkEnable, @NonNull TextView domainIp, @NonNull ImageView imgLocked,
      @NonNull LinearLayout infoContainer, @NonNull MaterialButton layoutEdit,
      @NonNull TextView outboundTag, @NonNull TextView remarks, @NonNull TextView ruleReason) {
    this.rootView = rootView;
    this.chkEnable = chkEnable;
    this.domainIp = domainIp;
    this.imgLocked = imgLocked;
    this.infoContainer = infoContainer;
    this.layoutEdit = layoutEdit;
    this.outboundTag = outboundTag;
    this.remarks = remarks;
    this.ruleReason = ruleReason;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerRoutingSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's own layout_* attributes are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecyclerRoutingSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here and attaching happens through addView below. That way bind
    // receives the layout root itself, not the parent that the inflater returns when it attaches.
    View root = inflater.inflate(R.layout.item_recycler_routing_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerRoutingSettingBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single exit: any break skips the constructor and falls through to
    // the error path, with id still set to the view that was not found.
    missingId: {
      id = R.id.chk_enable;
      MaterialSwitch chkEnable = ViewBindings.findChildViewById(rootView, id);
      if (chkEnable == null) {
        break missingId;
      }

      id = R.id.domainIp;
      TextView domainIp = ViewBindings.findChildViewById(rootView, id);
      if (domainIp == null) {
        break missingId;
      }

      id = R.id.img_locked;
      ImageView imgLocked = ViewBindings.findChildViewById(rootView, id);
      if (imgLocked == null) {
        break missingId;
      }

      id = R.id.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.layout_edit;
      MaterialButton layoutEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutEdit == null) {
        break missingId;
      }

      id = R.id.outboundTag;
      TextView outboundTag = ViewBindings.findChildViewById(rootView, id);
      if (outboundTag == null) {
        break missingId;
      }

      id = R.id.remarks;
      TextView remarks = ViewBindings.findChildViewById(rootView, id);
      if (remarks == null) {
        break missingId;
      }

      id = R.id.rule_reason;
      TextView ruleReason = ViewBindings.findChildViewById(rootView, id);
      if (ruleReason == null) {
        break missingId;
      }

      // The root cast happens only here, after all eight lookups succeed. A root of another type
      // throws ClassCastException.
      return new ItemRecyclerRoutingSettingBinding((MaterialCardView) rootView, chkEnable,
          domainIp, imgLocked, infoContainer, layoutEdit, outboundTag, remarks, ruleReason);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is thrown as a NullPointerException carrying the resource name. For example, a
    // layout lacking rule_reason fails with that name after seven successful lookups.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
