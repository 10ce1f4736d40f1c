/*
 * Binds a list item whose MaterialCardView root doubles as cardRoot. It exposes an ImageView, a
 * LinearLayout and a TextView found by ID beneath that root. inflate reads the layout and
 * delegates to bind. bind throws an exception naming the first absent child rather than returning
 * a binding with some fields unset.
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

import com.google.android.material.card.MaterialCardView;
import com.belvetec.ang.R;

public final class ItemAppIconBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as rootView, reachable as a public field instead of through getRoot.
   */
  @NonNull
  public final MaterialCardView cardRoot;

  @NonNull
  public final ImageView ivIconPreview;

  @NonNull
  public final LinearLayout layoutIconRow;

  @NonNull
  public final TextView tvIconLabel;

  private ItemAppIconBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardRoot, @NonNull ImageView ivIconPreview,
      @NonNull LinearLayout layoutIconRow, @NonNull TextView tvIconLabel) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.ivIconPreview = ivIconPreview;
    this.layoutIconRow = layoutIconRow;
    this.tvIconLabel = tvIconLabel;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the card itself. Attaching is then done
    // explicitly, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_app_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppIconBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a MaterialCardView fails with
      // ClassCastException even when all children exist.
      MaterialCardView cardRoot = (MaterialCardView) rootView;

      // Checked in the order iv_icon_preview, layout_icon_row, tv_icon_label. If only
      // tv_icon_label is missing, the first two lookups succeed and the message names
      // tv_icon_label.
      id = R.id.iv_icon_preview;
      ImageView ivIconPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivIconPreview == null) {
        break missingId;
      }

      id = R.id.layout_icon_row;
      LinearLayout layoutIconRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutIconRow == null) {
        break missingId;
      }

      id = R.id.tv_icon_label;
      TextView tvIconLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvIconLabel == null) {
        break missingId;
      }

      return new ItemAppIconBinding((MaterialCardView) rootView, cardRoot, ivIconPreview,
          layoutIconRow, tvIconLabel);
    }
    // id holds the ID of the lookup that failed, converted here into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
