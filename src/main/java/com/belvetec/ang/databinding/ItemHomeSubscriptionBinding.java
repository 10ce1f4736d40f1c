/*
 * Gives typed access to the views of the item_home_subscription layout: a MaterialCardView root
 * holding two MaterialButtons, an ImageView, a LinearLayout, a RecyclerView and two TextViews.
 * Instances come from inflate, which inflates the layout and passes its root to bind, or from bind
 * on an existing root. bind checks the seven child IDs in a fixed order. It either returns a fully
 * populated binding or throws, naming the first ID that was not found.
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
import com.google.android.material.card.MaterialCardView;
import com.belvetec.ang.R;

public final class ItemHomeSubscriptionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnPing;

  @NonNull
  public final MaterialButton btnRefresh;

  @NonNull
  public final ImageView ivExpandChevron;

  @NonNull
  public final LinearLayout layoutHeader;

  /**
   * recyclerServers is only located here. Setting its adapter and layout manager is left to
   * whoever holds the binding.
   */
  @NonNull
  public final RecyclerView recyclerServers;

  @NonNull
  public final TextView tvSubscriptionMeta;

  @NonNull
  public final TextView tvSubscriptionName;

  /**
   * Private, so bind is the one place that creates instances, after confirming every argument is
   * non-null.
   */
  private ItemHomeSubscriptionBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnPing, @NonNull MaterialButton btnRefresh,
      @NonNull ImageView ivExpandChevron, @NonNull LinearLayout layoutHeader,
      @NonNull RecyclerView recyclerServers, @NonNull TextView tvSubscriptionMeta,
      @NonNull TextView tvSubscriptionName) {
    this.rootView = rootView;
    this.btnPing = btnPing;
    this.btnRefresh = btnRefresh;
    this.ivExpandChevron = ivExpandChevron;
    this.layoutHeader = layoutHeader;
    this.recyclerServers = recyclerServers;
    this.tvSubscriptionMeta = tvSubscriptionMeta;
    this.tvSubscriptionName = tvSubscriptionName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the card itself, which bind casts. When
    // attachToParent is true the card is added afterwards, and parent must then be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.item_home_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeSubscriptionBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // Lookup order is btn_ping, btn_refresh, iv_expand_chevron, layout_header, recycler_servers,
    // tv_subscription_meta, tv_subscription_name. For example, a layout missing both btn_refresh
    // and recycler_servers reports btn_refresh.
    missingId: {
      id = R.id.btn_ping;
      // findChildViewById's result is cast to MaterialButton on assignment, so a view of another
      // class at this ID throws ClassCastException rather than being reported missing.
      MaterialButton btnPing = ViewBindings.findChildViewById(rootView, id);
      if (btnPing == null) {
        break missingId;
      }

      id = R.id.btn_refresh;
      MaterialButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.iv_expand_chevron;
      ImageView ivExpandChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandChevron == null) {
        break missingId;
      }

      id = R.id.layout_header;
      LinearLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.recycler_servers;
      RecyclerView recyclerServers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerServers == null) {
        break missingId;
      }

      id = R.id.tv_subscription_meta;
      TextView tvSubscriptionMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionMeta == null) {
        break missingId;
      }

      id = R.id.tv_subscription_name;
      TextView tvSubscriptionName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionName == null) {
        break missingId;
      }

      // The root itself must be a MaterialCardView, so the cast throws ClassCastException for any
      // other root class.
      return new ItemHomeSubscriptionBinding((MaterialCardView) rootView, btnPing, btnRefresh,
          ivExpandChevron, layoutHeader, recyclerServers, tvSubscriptionMeta, tvSubscriptionName);
    }
    // id still holds the ID that failed, which is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
