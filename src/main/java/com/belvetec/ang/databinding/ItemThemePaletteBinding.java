/*
 * Binds a theme palette swatch: a FrameLayout root holding one ImageView. inflate loads
 * item_theme_palette, and bind looks up iv_swatch and then exposes the root as both swatchRoot and
 * the private rootView.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class ItemThemePaletteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivSwatch;

  @NonNull
  public final FrameLayout swatchRoot;

  private ItemThemePaletteBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivSwatch,
      @NonNull FrameLayout swatchRoot) {
    this.rootView = rootView;
    this.ivSwatch = ivSwatch;
    this.swatchRoot = swatchRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemThemePaletteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThemePaletteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds to the parent afterwards, so bind receives the swatch root
    // even when attaching.
    View root = inflater.inflate(R.layout.item_theme_palette, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemThemePaletteBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the only id that can reach the error path is iv_swatch.
    missingId: {
      id = R.id.iv_swatch;
      ImageView ivSwatch = ViewBindings.findChildViewById(rootView, id);
      if (ivSwatch == null) {
        break missingId;
      }

      // The cast comes after the lookup. A layout with both a wrong root type and no iv_swatch
      // therefore reports the missing view, not a ClassCastException.
      FrameLayout swatchRoot = (FrameLayout) rootView;

      return new ItemThemePaletteBinding((FrameLayout) rootView, ivSwatch, swatchRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
