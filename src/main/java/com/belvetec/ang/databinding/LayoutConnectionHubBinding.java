/*
 * Binds the connection hub card: a MaterialCardView root holding a MorphConnectButton, a menu
 * button, a chain-off image button, a chain chip layout, a ChainPathText, and four text views for
 * title, status, detail and timer. inflate loads layout_connection_hub, and bind resolves nine
 * children by id in a fixed order and takes the root itself as cardConnectionHub. It throws,
 * naming the first id it cannot find. The custom widgets use the same generic lookup, so the
 * layout must hold views of those classes under those ids.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belvetec.ang.R;
import com.belvetec.ang.ui.widget.ChainPathText;
import com.belvetec.ang.ui.widget.MorphConnectButton;

public final class LayoutConnectionHubBinding implements ViewBinding {
  /**
   * Private root; cardConnectionHub below exposes the same object publicly.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnChainOff;

  @NonNull
  public final MorphConnectButton btnConnection;

  @NonNull
  public final MaterialButton btnConnectionMenu;

  @NonNull
  public final MaterialCardView cardConnectionHub;

  @NonNull
  public final LinearLayout chipChain;

  @NonNull
  public final ChainPathText tvChainPath;

  @NonNull
  public final TextView tvConnectionDetail;

  @NonNull
  public final TextView tvConnectionStatus;

  @NonNull
  public final TextView tvConnectionTimer;

  @NonNull
  public final TextView tvHubTitle;

  private LayoutConnectionHubBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnChainOff, @NonNull MorphConnectButton btnConnection,
      @NonNull MaterialButton btnConnectionMenu, @NonNull MaterialCardView cardConnectionHub,
      @NonNull LinearLayout chipChain, @NonNull ChainPathText tvChainPath,
      @NonNull TextView tvConnectionDetail, @NonNull TextView tvConnectionStatus,
      @NonNull TextView tvConnectionTimer, @NonNull TextView tvHubTitle) {
    this.rootView = rootView;
    this.btnChainOff = btnChainOff;
    this.btnConnection = btnConnection;
    this.btnConnectionMenu = btnConnectionMenu;
    this.cardConnectionHub = cardConnectionHub;
    this.chipChain = chipChain;
    this.tvChainPath = tvChainPath;
    this.tvConnectionDetail = tvConnectionDetail;
    this.tvConnectionStatus = tvConnectionStatus;
    this.tvConnectionTimer = tvConnectionTimer;
    this.tvHubTitle = tvHubTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutConnectionHubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutConnectionHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView afterwards keeps the returned view as the card, which bind
    // needs to cast.
    View root = inflater.inflate(R.layout.layout_connection_hub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutConnectionHubBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so the break path reports the view that was being
    // searched for when null came back.
    missingId: {
      id = R.id.btn_chain_off;
      ImageButton btnChainOff = ViewBindings.findChildViewById(rootView, id);
      if (btnChainOff == null) {
        break missingId;
      }

      id = R.id.btn_connection;
      // findChildViewById is generic, so the type check happens at this assignment. A view with
      // this id that is not a MorphConnectButton throws ClassCastException rather than the
      // missing-view error.
      MorphConnectButton btnConnection = ViewBindings.findChildViewById(rootView, id);
      if (btnConnection == null) {
        break missingId;
      }

      id = R.id.btn_connection_menu;
      MaterialButton btnConnectionMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectionMenu == null) {
        break missingId;
      }

      // Taken by cast, not by lookup, since the id search covers only descendants. id is left at
      // btn_connection_menu here, but no break can happen before the next assignment changes it.
      MaterialCardView cardConnectionHub = (MaterialCardView) rootView;

      id = R.id.chip_chain;
      LinearLayout chipChain = ViewBindings.findChildViewById(rootView, id);
      if (chipChain == null) {
        break missingId;
      }

      id = R.id.tv_chain_path;
      ChainPathText tvChainPath = ViewBindings.findChildViewById(rootView, id);
      if (tvChainPath == null) {
        break missingId;
      }

      id = R.id.tv_connection_detail;
      TextView tvConnectionDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionDetail == null) {
        break missingId;
      }

      id = R.id.tv_connection_status;
      TextView tvConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionStatus == null) {
        break missingId;
      }

      id = R.id.tv_connection_timer;
      TextView tvConnectionTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionTimer == null) {
        break missingId;
      }

      id = R.id.tv_hub_title;
      TextView tvHubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHubTitle == null) {
        break missingId;
      }

      // Constructor arguments are positional, and the four TextViews could be swapped without a
      // compile error, so their order must track the constructor's parameter list.
      return new LayoutConnectionHubBinding((MaterialCardView) rootView, btnChainOff, btnConnection,
          btnConnectionMenu, cardConnectionHub, chipChain, tvChainPath, tvConnectionDetail,
          tvConnectionStatus, tvConnectionTimer, tvHubTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
