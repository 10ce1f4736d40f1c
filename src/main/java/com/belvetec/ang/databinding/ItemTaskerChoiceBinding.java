/*
 * Wraps a layout whose root is a single MaterialRadioButton, exposing it both as the root and as
 * text1. inflate loads item_tasker_choice and bind simply casts the root. There are no child
 * lookups and no missing-id error.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.belvetec.ang.R;

public final class ItemTaskerChoiceBinding implements ViewBinding {
  @NonNull
  private final MaterialRadioButton rootView;

  @NonNull
  public final MaterialRadioButton text1;

  private ItemTaskerChoiceBinding(@NonNull MaterialRadioButton rootView,
      @NonNull MaterialRadioButton text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public MaterialRadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskerChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskerChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tasker_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskerChoiceBinding bind(@NonNull View rootView) {
    // This explicit null check takes the place of the id lookups the other holders use. Apart from
    // it, the only failure is a ClassCastException for a root that is not a radio button.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 and rootView are the same view object.
    MaterialRadioButton text1 = (MaterialRadioButton) rootView;

    return new ItemTaskerChoiceBinding((MaterialRadioButton) rootView, text1);
  }
}
