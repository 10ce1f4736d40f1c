/*
 * Holds typed references to the two TextViews of the item_outbound_tag layout, under a
 * LinearLayout root. inflate inflates the layout and passes the root to bind. bind finds
 * tv_outbound_subscription and then tv_outbound_tag, and builds the binding only if both are
 * present.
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

public final class ItemOutboundTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvOutboundSubscription;

  @NonNull
  public final TextView tvOutboundTag;

  private ItemOutboundTagBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvOutboundSubscription, @NonNull TextView tvOutboundTag) {
    this.rootView = rootView;
    this.tvOutboundSubscription = tvOutboundSubscription;
    this.tvOutboundTag = tvOutboundTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOutboundTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOutboundTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, so bind always receives the layout root. attachToParent
    // true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.item_outbound_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOutboundTagBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      // If both IDs are missing, this first check decides the message, which then names
      // tv_outbound_subscription.
      id = R.id.tv_outbound_subscription;
      TextView tvOutboundSubscription = ViewBindings.findChildViewById(rootView, id);
      if (tvOutboundSubscription == null) {
        break missingId;
      }

      id = R.id.tv_outbound_tag;
      TextView tvOutboundTag = ViewBindings.findChildViewById(rootView, id);
      if (tvOutboundTag == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, otherwise ClassCastException is thrown.
      return new ItemOutboundTagBinding((LinearLayout) rootView, tvOutboundSubscription,
          tvOutboundTag);
    }
    // Only a break reaches here. The resource name of the ID left in id is what the
    // NullPointerException message shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
