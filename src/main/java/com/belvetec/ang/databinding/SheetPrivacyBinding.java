/*
 * Binds the privacy sheet, a NestedScrollView whose one exposed child is the LinearLayout
 * container_sections. The inflate overloads build the tree and call bind, which needs just that
 * child. If it is missing, bind throws; otherwise it casts the root and returns the binding.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class SheetPrivacyBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout containerSections;

  private SheetPrivacyBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout containerSections) {
    this.rootView = rootView;
    this.containerSections = containerSections;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to the addView below, so attachToParent true needs a non-null parent.
    // Otherwise the parent only shapes layout params.
    View root = inflater.inflate(R.layout.sheet_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetPrivacyBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.container_sections;
      // A view under container_sections that is not a LinearLayout fails here with
      // ClassCastException instead of the missing-view error.
      LinearLayout containerSections = ViewBindings.findChildViewById(rootView, id);
      if (containerSections == null) {
        break missingId;
      }

      // The root must be a NestedScrollView, or this cast throws.
      return new SheetPrivacyBinding((NestedScrollView) rootView, containerSections);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
