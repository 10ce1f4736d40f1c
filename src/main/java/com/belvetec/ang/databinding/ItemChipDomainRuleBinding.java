/*
 * Binds a layout made of a lone Chip. bind rejects a null root, casts it to Chip, and uses that
 * one object for both rootView and chipDomainRule. No child lookups happen, so there is no
 * missing-ID error path here.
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

public final class ItemChipDomainRuleBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  @NonNull
  public final Chip chipDomainRule;

  private ItemChipDomainRuleBinding(@NonNull Chip rootView, @NonNull Chip chipDomainRule) {
    this.rootView = rootView;
    this.chipDomainRule = chipDomainRule;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChipDomainRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChipDomainRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the Chip root rather than parent, and parent is used only for layout
    // params. Attaching afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.item_chip_domain_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChipDomainRuleBinding bind(@NonNull View rootView) {
    // Fails early with the message rootView, since the annotation alone does not prevent a null
    // argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the layout root is not a Chip. Both fields then point at the
    // same view.
    Chip chipDomainRule = (Chip) rootView;

    return new ItemChipDomainRuleBinding((Chip) rootView, chipDomainRule);
  }
}
