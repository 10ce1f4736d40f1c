/*
 * Gives typed access to a subscription row card: a drag handle image, three buttons (more,
 * refresh, toggle hidden), a row layout, and name and meta text views. inflate loads
 * item_subscription_row and hands the root to bind. bind resolves children in declaration order
 * and either returns a full holder or throws, naming the first id it could not find.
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
import com.belvetec.ang.R;

public final class ItemSubscriptionRowBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView btnDragHandle;

  @NonNull
  public final MaterialButton btnMore;

  @NonNull
  public final MaterialButton btnRefresh;

  @NonNull
  public final MaterialButton btnToggleHidden;

  /**
   * Refers to the same MaterialCardView as rootView, because bind assigns the root to both.
   */
  @NonNull
  public final MaterialCardView cardRoot;

  @NonNull
  public final LinearLayout layoutRow;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvName;

  private ItemSubscriptionRowBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView btnDragHandle, @NonNull MaterialButton btnMore,
      @NonNull MaterialButton btnRefresh, @NonNull MaterialButton btnToggleHidden,
      @NonNull MaterialCardView cardRoot, @NonNull LinearLayout layoutRow,
      @NonNull TextView tvMeta, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnDragHandle = btnDragHandle;
    this.btnMore = btnMore;
    this.btnRefresh = btnRefresh;
    this.btnToggleHidden = btnToggleHidden;
    this.cardRoot = cardRoot;
    this.layoutRow = layoutRow;
    this.tvMeta = tvMeta;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubscriptionRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubscriptionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the root take layout params from parent, while bind
    // still gets the root view rather than the parent.
    View root = inflater.inflate(R.layout.item_subscription_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubscriptionRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_drag_handle;
      ImageView btnDragHandle = ViewBindings.findChildViewById(rootView, id);
      if (btnDragHandle == null) {
        break missingId;
      }

      id = R.id.btn_more;
      MaterialButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_refresh;
      MaterialButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btn_toggle_hidden;
      MaterialButton btnToggleHidden = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleHidden == null) {
        break missingId;
      }

      // cardRoot is taken from the root by cast rather than by id lookup, since the id search
      // covers only descendants, so it needs no null check. A root of another type throws
      // ClassCastException here, after the handle and three button lookups have already passed.
      MaterialCardView cardRoot = (MaterialCardView) rootView;

      id = R.id.layout_row;
      LinearLayout layoutRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutRow == null) {
        break missingId;
      }

      id = R.id.tv_meta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Arguments are positional and follow the constructor. Swapping two buttons or the two
      // TextViews would still compile but would bind the wrong views.
      return new ItemSubscriptionRowBinding((MaterialCardView) rootView, btnDragHandle, btnMore,
          btnRefresh, btnToggleHidden, cardRoot, layoutRow, tvMeta, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is reported as a NullPointerException with the entry's full resource name. For
    // example, a row without tv_meta passes five lookups and fails on the sixth.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
