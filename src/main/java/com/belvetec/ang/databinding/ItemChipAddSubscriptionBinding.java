/*
 * Wraps a layout whose root is a single Chip, so binding needs no ID lookups. bind checks the root
 * for null, casts it, and stores it both as rootView and as chipAddSubscription. inflate reads the
 * layout and hands that root straight to bind.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.belvetec.ang.R;

public final class ItemChipAddSubscriptionBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  @NonNull
  public final Chip chipAddSubscription;

  private ItemChipAddSubscriptionBinding(@NonNull Chip rootView,
      @NonNull Chip chipAddSubscription) {
    this.rootView = rootView;
    this.chipAddSubscription = chipAddSubscription;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChipAddSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChipAddSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the chip itself. When attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.item_chip_add_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChipAddSubscriptionBinding bind(@NonNull View rootView) {
    // The @NonNull annotation does not block a null at run time. This check turns a null into a
    // NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here. On success, the field and rootView
    // are the same Chip.
    Chip chipAddSubscription = (Chip) rootView;

    return new ItemChipAddSubscriptionBinding((Chip) rootView, chipAddSubscription);
  }
}
