/*
 * Binds a LinearLayout row to its two TextViews, tvDest and tvMeta, found by ID under the root.
 * inflate passes the inflated root to bind. bind looks up tv_dest and then tv_meta, and either
 * returns a full binding or throws naming the first absent ID.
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

import com.belvetec.ang.R;

public final class ItemFirewallConnectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDest;

  @NonNull
  public final TextView tvMeta;

  private ItemFirewallConnectionBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDest,
      @NonNull TextView tvMeta) {
    this.rootView = rootView;
    this.tvDest = tvDest;
    this.tvMeta = tvMeta;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFirewallConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFirewallConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the row root itself. Explicit attaching then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_firewall_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFirewallConnectionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // tv_dest is checked first, so it is the one reported when both TextViews are absent.
      id = R.id.tv_dest;
      TextView tvDest = ViewBindings.findChildViewById(rootView, id);
      if (tvDest == null) {
        break missingId;
      }

      id = R.id.tv_meta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after both lookups succeed. A wrong root type therefore
      // surfaces as ClassCastException here.
      return new ItemFirewallConnectionBinding((LinearLayout) rootView, tvDest, tvMeta);
    }
    // If tv_dest is present and tv_meta absent, id holds tv_meta's ID here. The message then ends
    // with a name of the form package:id/tv_meta.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
