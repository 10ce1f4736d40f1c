/*
 * Wraps the item_home_server layout so callers reach its child views through typed public final
 * fields instead of repeated lookups. An instance comes from either inflate method, which inflates
 * the layout and hands its root to bind, or from calling bind on a root that already exists. bind
 * resolves all seventeen child IDs in a fixed order and passes them to the private constructor, so
 * an instance exists only when every child was found.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belvetec.ang.R;
import com.belvetec.ang.ui.widget.HoldProgressView;

public final class ItemHomeServerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actionsReveal;

  @NonNull
  public final FrameLayout btnChainEntry;

  @NonNull
  public final FrameLayout btnCopyJson;

  @NonNull
  public final FrameLayout btnCopyLink;

  @NonNull
  public final FrameLayout btnDelete;

  /**
   * btnFavorite and cardRoot need Material classes at their IDs. The lookup result is cast to the
   * variable's type, so a plain Button or CardView there throws ClassCastException in bind.
   */
  @NonNull
  public final MaterialButton btnFavorite;

  @NonNull
  public final FrameLayout btnPingReveal;

  @NonNull
  public final MaterialCardView cardRoot;

  @NonNull
  public final ImageView ivChainEntry;

  @NonNull
  public final LinearLayout layoutServerMeta;

  @NonNull
  public final LinearLayout layoutServerRow;

  @NonNull
  public final ImageView loadingPing;

  @NonNull
  public final TextView tvServerDetail;

  @NonNull
  public final TextView tvServerName;

  @NonNull
  public final TextView tvServerPing;

  @NonNull
  public final TextView tvServerProtocol;

  @NonNull
  public final HoldProgressView viewHoldProgress;

  /**
   * Private, so every instance comes through bind, which has already checked each argument for
   * null.
   */
  private ItemHomeServerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actionsReveal, @NonNull FrameLayout btnChainEntry,
      @NonNull FrameLayout btnCopyJson, @NonNull FrameLayout btnCopyLink,
      @NonNull FrameLayout btnDelete, @NonNull MaterialButton btnFavorite,
      @NonNull FrameLayout btnPingReveal, @NonNull MaterialCardView cardRoot,
      @NonNull ImageView ivChainEntry, @NonNull LinearLayout layoutServerMeta,
      @NonNull LinearLayout layoutServerRow, @NonNull ImageView loadingPing,
      @NonNull TextView tvServerDetail, @NonNull TextView tvServerName,
      @NonNull TextView tvServerPing, @NonNull TextView tvServerProtocol,
      @NonNull HoldProgressView viewHoldProgress) {
    this.rootView = rootView;
    this.actionsReveal = actionsReveal;
    this.btnChainEntry = btnChainEntry;
    this.btnCopyJson = btnCopyJson;
    this.btnCopyLink = btnCopyLink;
    this.btnDelete = btnDelete;
    this.btnFavorite = btnFavorite;
    this.btnPingReveal = btnPingReveal;
    this.cardRoot = cardRoot;
    this.ivChainEntry = ivChainEntry;
    this.layoutServerMeta = layoutServerMeta;
    this.layoutServerRow = layoutServerRow;
    this.loadingPing = loadingPing;
    this.tvServerDetail = tvServerDetail;
    this.tvServerName = tvServerName;
    this.tvServerPing = tvServerPing;
    this.tvServerProtocol = tvServerProtocol;
    this.viewHoldProgress = viewHoldProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container.
   */
  @NonNull
  public static ItemHomeServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root, which bind needs. A non-null
    // parent still supplies layout params for that root. Attaching is done by hand below, and with
    // attachToParent true a null parent makes addView throw.
    View root = inflater.inflate(R.layout.item_home_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a child is missing the exception is thrown while the root
    // is already attached to parent.
    return bind(root);
  }

  @NonNull
  public static ItemHomeServerBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // Any failed lookup breaks out of this labelled block to the error path, with id still holding
    // the ID that was not found. Only passing every check reaches the return.
    missingId: {
      // Example: if actions_reveal is found but btn_chain_entry is not, the second check breaks
      // with id set to R.id.btn_chain_entry. The message then ends with the resource name for
      // id/btn_chain_entry.
      id = R.id.actions_reveal;
      LinearLayout actionsReveal = ViewBindings.findChildViewById(rootView, id);
      if (actionsReveal == null) {
        break missingId;
      }

      id = R.id.btn_chain_entry;
      FrameLayout btnChainEntry = ViewBindings.findChildViewById(rootView, id);
      if (btnChainEntry == null) {
        break missingId;
      }

      id = R.id.btn_copy_json;
      FrameLayout btnCopyJson = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyJson == null) {
        break missingId;
      }

      id = R.id.btn_copy_link;
      FrameLayout btnCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyLink == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      FrameLayout btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_favorite;
      MaterialButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btn_ping_reveal;
      FrameLayout btnPingReveal = ViewBindings.findChildViewById(rootView, id);
      if (btnPingReveal == null) {
        break missingId;
      }

      id = R.id.card_root;
      MaterialCardView cardRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardRoot == null) {
        break missingId;
      }

      id = R.id.iv_chain_entry;
      ImageView ivChainEntry = ViewBindings.findChildViewById(rootView, id);
      if (ivChainEntry == null) {
        break missingId;
      }

      id = R.id.layout_server_meta;
      LinearLayout layoutServerMeta = ViewBindings.findChildViewById(rootView, id);
      if (layoutServerMeta == null) {
        break missingId;
      }

      id = R.id.layout_server_row;
      LinearLayout layoutServerRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutServerRow == null) {
        break missingId;
      }

      id = R.id.loading_ping;
      ImageView loadingPing = ViewBindings.findChildViewById(rootView, id);
      if (loadingPing == null) {
        break missingId;
      }

      id = R.id.tv_server_detail;
      TextView tvServerDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvServerDetail == null) {
        break missingId;
      }

      id = R.id.tv_server_name;
      TextView tvServerName = ViewBindings.findChildViewById(rootView, id);
      if (tvServerName == null) {
        break missingId;
      }

      id = R.id.tv_server_ping;
      TextView tvServerPing = ViewBindings.findChildViewById(rootView, id);
      if (tvServerPing == null) {
        break missingId;
      }

      id = R.id.tv_server_protocol;
      TextView tvServerProtocol = ViewBindings.findChildViewById(rootView, id);
      if (tvServerProtocol == null) {
        break missingId;
      }

      id = R.id.view_hold_progress;
      HoldProgressView viewHoldProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewHoldProgress == null) {
        break missingId;
      }

      // The layout root itself must be a FrameLayout, or this cast throws ClassCastException even
      // when every child was found.
      return new ItemHomeServerBinding((FrameLayout) rootView, actionsReveal, btnChainEntry,
          btnCopyJson, btnCopyLink, btnDelete, btnFavorite, btnPingReveal, cardRoot, ivChainEntry,
          layoutServerMeta, layoutServerRow, loadingPing, tvServerDetail, tvServerName,
          tvServerPing, tvServerProtocol, viewHoldProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported, even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
