/*
 * Binds the two text views of the item_home_server_placeholder layout, whose root is a
 * LinearLayout, to typed fields. inflate builds the view tree and delegates to bind. bind looks up
 * tv_placeholder_description and then tv_placeholder_text, and builds the instance only when both
 * exist.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class ItemHomeServerPlaceholderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPlaceholderDescription;

  @NonNull
  public final TextView tvPlaceholderText;

  private ItemHomeServerPlaceholderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvPlaceholderDescription, @NonNull TextView tvPlaceholderText) {
    this.rootView = rootView;
    this.tvPlaceholderDescription = tvPlaceholderDescription;
    this.tvPlaceholderText = tvPlaceholderText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeServerPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeServerPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching, when requested, happens through
    // addView, and a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.item_home_server_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeServerPlaceholderBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      // Description is checked first, so if both IDs are absent the error names
      // tv_placeholder_description.
      id = R.id.tv_placeholder_description;
      TextView tvPlaceholderDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceholderDescription == null) {
        break missingId;
      }

      id = R.id.tv_placeholder_text;
      TextView tvPlaceholderText = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceholderText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException after both children
      // were found.
      return new ItemHomeServerPlaceholderBinding((LinearLayout) rootView,
          tvPlaceholderDescription, tvPlaceholderText);
    }
    // Only reached through a break. id holds the unresolved ID, which getResourceName turns into
    // its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
