/*
 * Holds references to the views of a subscription card whose root is a MaterialCardView: six
 * action buttons, four container layouts, a linear progress indicator and six text views. Callers
 * obtain it through inflate, which builds the card layout and then binds it, or through bind on an
 * already inflated card. bind searches for each required view by id in a fixed order. The first
 * one it cannot find ends the search with a NullPointerException naming that id. When all
 * seventeen are present, it hands them to the private constructor, which stores them in final
 * public fields.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.belvetec.ang.R;

public final class LayoutSubscriptionCardBinding implements ViewBinding {
  /**
   * Typed as MaterialCardView so getRoot can return the card type instead of a plain View.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Like the other public fields, assigned once in the constructor; bind has already made sure it
   * is not null.
   */
  @NonNull
  public final MaterialButton btnSubInfo;

  @NonNull
  public final MaterialButton btnSubPing;

  @NonNull
  public final MaterialButton btnSubRefresh;

  @NonNull
  public final MaterialButton btnSubRenew;

  @NonNull
  public final MaterialButton btnSubShare;

  @NonNull
  public final MaterialButton btnSubSupport;

  @NonNull
  public final LinearLayout layoutSubActions;

  @NonNull
  public final LinearLayout layoutSubHeader;

  @NonNull
  public final LinearLayout layoutTraffic;

  @NonNull
  public final LinearLayout layoutTrafficBar;

  @NonNull
  public final LinearProgressIndicator progressTraffic;

  @NonNull
  public final TextView tvSubDescription;

  @NonNull
  public final TextView tvSubExpiry;

  @NonNull
  public final TextView tvSubMeta;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTrafficText;

  @NonNull
  public final TextView tvTrafficUnlimited;

  /**
   * Private, so instances exist only after bind has found all seventeen views; the constructor
   * does no checking of its own.
   */
  private LayoutSubscriptionCardBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnSubInfo, @NonNull MaterialButton btnSubPing,
      @NonNull MaterialButton btnSubRefresh, @NonNull MaterialButton btnSubRenew,
      @NonNull MaterialButton btnSubShare, @NonNull MaterialButton btnSubSupport,
      @NonNull LinearLayout layoutSubActions, @NonNull LinearLayout layoutSubHeader,
      @NonNull LinearLayout layoutTraffic, @NonNull LinearLayout layoutTrafficBar,
      @NonNull LinearProgressIndicator progressTraffic, @NonNull TextView tvSubDescription,
      @NonNull TextView tvSubExpiry, @NonNull TextView tvSubMeta, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTrafficText, @NonNull TextView tvTrafficUnlimited) {
    this.rootView = rootView;
    this.btnSubInfo = btnSubInfo;
    this.btnSubPing = btnSubPing;
    this.btnSubRefresh = btnSubRefresh;
    this.btnSubRenew = btnSubRenew;
    this.btnSubShare = btnSubShare;
    this.btnSubSupport = btnSubSupport;
    this.layoutSubActions = layoutSubActions;
    this.layoutSubHeader = layoutSubHeader;
    this.layoutTraffic = layoutTraffic;
    this.layoutTrafficBar = layoutTrafficBar;
    this.progressTraffic = progressTraffic;
    this.tvSubDescription = tvSubDescription;
    this.tvSubExpiry = tvSubExpiry;
    this.tvSubMeta = tvSubMeta;
    this.tvSubTitle = tvSubTitle;
    this.tvTrafficText = tvTrafficText;
    this.tvTrafficUnlimited = tvTrafficUnlimited;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSubscriptionCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the card root receives no container layout parameters and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSubscriptionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through the inflater is always off. With attachToParent true, the card is added by
    // addView below, which needs parent to be non-null. Either way, the binding is built from the
    // card root, not from the parent.
    View root = inflater.inflate(R.layout.layout_subscription_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSubscriptionCardBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id first and breaks out of this labeled block if the lookup comes back
    // null, so after the block id names the missing view. With btn_sub_info through btn_sub_share
    // present and btn_sub_support absent, the sixth check breaks and the message reports
    // btn_sub_support. Views later in the order are never searched.
    missingId: {
      id = R.id.btn_sub_info;
      MaterialButton btnSubInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnSubInfo == null) {
        break missingId;
      }

      id = R.id.btn_sub_ping;
      MaterialButton btnSubPing = ViewBindings.findChildViewById(rootView, id);
      if (btnSubPing == null) {
        break missingId;
      }

      id = R.id.btn_sub_refresh;
      MaterialButton btnSubRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnSubRefresh == null) {
        break missingId;
      }

      id = R.id.btn_sub_renew;
      MaterialButton btnSubRenew = ViewBindings.findChildViewById(rootView, id);
      if (btnSubRenew == null) {
        break missingId;
      }

      id = R.id.btn_sub_share;
      MaterialButton btnSubShare = ViewBindings.findChildViewById(rootView, id);
      if (btnSubShare == null) {
        break missingId;
      }

      id = R.id.btn_sub_support;
      MaterialButton btnSubSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnSubSupport == null) {
        break missingId;
      }

      id = R.id.layout_sub_actions;
      LinearLayout layoutSubActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubActions == null) {
        break missingId;
      }

      id = R.id.layout_sub_header;
      LinearLayout layoutSubHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubHeader == null) {
        break missingId;
      }

      id = R.id.layout_traffic;
      LinearLayout layoutTraffic = ViewBindings.findChildViewById(rootView, id);
      if (layoutTraffic == null) {
        break missingId;
      }

      id = R.id.layout_traffic_bar;
      LinearLayout layoutTrafficBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrafficBar == null) {
        break missingId;
      }

      id = R.id.progress_traffic;
      // The lookup's result type is inferred from this variable, so a view with this id but an
      // incompatible type fails with ClassCastException rather than the missing-view message.
      LinearProgressIndicator progressTraffic = ViewBindings.findChildViewById(rootView, id);
      if (progressTraffic == null) {
        break missingId;
      }

      id = R.id.tv_sub_description;
      TextView tvSubDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvSubDescription == null) {
        break missingId;
      }

      id = R.id.tv_sub_expiry;
      TextView tvSubExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvSubExpiry == null) {
        break missingId;
      }

      id = R.id.tv_sub_meta;
      TextView tvSubMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvSubMeta == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_traffic_text;
      TextView tvTrafficText = ViewBindings.findChildViewById(rootView, id);
      if (tvTrafficText == null) {
        break missingId;
      }

      id = R.id.tv_traffic_unlimited;
      TextView tvTrafficUnlimited = ViewBindings.findChildViewById(rootView, id);
      if (tvTrafficUnlimited == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; the cast needs the root to be a
      // MaterialCardView.
      return new LayoutSubscriptionCardBinding((MaterialCardView) rootView, btnSubInfo, btnSubPing,
          btnSubRefresh, btnSubRenew, btnSubShare, btnSubSupport, layoutSubActions, layoutSubHeader,
          layoutTraffic, layoutTrafficBar, progressTraffic, tvSubDescription, tvSubExpiry, tvSubMeta,
          tvSubTitle, tvTrafficText, tvTrafficUnlimited);
    }
    // getResourceName converts the stored id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
