/*
 * Gives typed access to the item_quick_filter_tile layout, whose root is a MaterialCardView
 * holding an ImageView and two TextViews. inflate builds the views and passes the root to bind.
 * bind looks up iv_tile_icon, tv_tile_flag and tv_tile_name in turn, and either returns a complete
 * binding or throws for the first one missing.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.belvetec.ang.R;

public final class ItemQuickFilterTileBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivTileIcon;

  @NonNull
  public final TextView tvTileFlag;

  @NonNull
  public final TextView tvTileName;

  private ItemQuickFilterTileBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView ivTileIcon, @NonNull TextView tvTileFlag, @NonNull TextView tvTileName) {
    this.rootView = rootView;
    this.ivTileIcon = ivTileIcon;
    this.tvTileFlag = tvTileFlag;
    this.tvTileName = tvTileName;
  }

  /**
   * Returned as MaterialCardView rather than View, so callers can use card methods on the root
   * without casting.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuickFilterTileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuickFilterTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the card root itself. When attachToParent is true the
    // card is added to parent afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_quick_filter_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuickFilterTileBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      id = R.id.iv_tile_icon;
      ImageView ivTileIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTileIcon == null) {
        break missingId;
      }

      // If both tv_tile_flag and tv_tile_name are missing, this check fires first and the message
      // names tv_tile_flag.
      id = R.id.tv_tile_flag;
      TextView tvTileFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvTileFlag == null) {
        break missingId;
      }

      id = R.id.tv_tile_name;
      TextView tvTileName = ViewBindings.findChildViewById(rootView, id);
      if (tvTileName == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a MaterialCardView.
      return new ItemQuickFilterTileBinding((MaterialCardView) rootView, ivTileIcon, tvTileFlag,
          tvTileName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
