/*
 * Binds the core-info layout, whose root is a FlexboxLayout holding a MaterialButton and a
 * TextView. The inflate overloads build the view tree and hand it to bind. bind finds
 * btn_core_github and then tv_core_in_use, throwing on the first one missing. Only when both are
 * found is the root cast and the instance made.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.belvetec.ang.R;

public final class PreferenceCoreInfoBinding implements ViewBinding {
  @NonNull
  private final FlexboxLayout rootView;

  @NonNull
  public final MaterialButton btnCoreGithub;

  @NonNull
  public final TextView tvCoreInUse;

  private PreferenceCoreInfoBinding(@NonNull FlexboxLayout rootView,
      @NonNull MaterialButton btnCoreGithub, @NonNull TextView tvCoreInUse) {
    this.rootView = rootView;
    this.btnCoreGithub = btnCoreGithub;
    this.tvCoreInUse = tvCoreInUse;
  }

  @Override
  @NonNull
  public FlexboxLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceCoreInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceCoreInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the addView below does it, so a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.preference_core_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceCoreInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btn_core_github;
      MaterialButton btnCoreGithub = ViewBindings.findChildViewById(rootView, id);
      if (btnCoreGithub == null) {
        break missingId;
      }

      id = R.id.tv_core_in_use;
      TextView tvCoreInUse = ViewBindings.findChildViewById(rootView, id);
      if (tvCoreInUse == null) {
        break missingId;
      }

      // A root that is not a FlexboxLayout fails here with a ClassCastException, after both
      // children were already found.
      return new PreferenceCoreInfoBinding((FlexboxLayout) rootView, btnCoreGithub, tvCoreInUse);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If btn_core_github is missing, tv_core_in_use is never looked up, so the message names only
    // the first absent id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
