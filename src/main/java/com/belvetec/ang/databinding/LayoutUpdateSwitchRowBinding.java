/*
 * Holds direct references to the switch row's views: a LinearLayout root, a MaterialSwitch and two
 * TextViews. Both inflate overloads create the row and pass its root to bind, which resolves each
 * child by id and builds the instance. bind can also be called on its own for a view inflated
 * elsewhere. A missing child makes bind throw rather than return a partial object, so every field
 * is non-null once an instance exists.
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

import com.google.android.material.materialswitch.MaterialSwitch;
import com.belvetec.ang.R;

public final class LayoutUpdateSwitchRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialSwitch switchToggle;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvTitle;

  private LayoutUpdateSwitchRowBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialSwitch switchToggle, @NonNull TextView tvSummary,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.switchToggle = switchToggle;
    this.tvSummary = tvSummary;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUpdateSwitchRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUpdateSwitchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params. Attaching happens
    // through the addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_update_switch_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUpdateSwitchRowBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.switch_toggle;
      MaterialSwitch switchToggle = ViewBindings.findChildViewById(rootView, id);
      if (switchToggle == null) {
        break missingId;
      }

      id = R.id.tv_summary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutUpdateSwitchRowBinding((LinearLayout) rootView, switchToggle, tvSummary,
          tvTitle);
    }
    // Example: with tv_summary absent, id still holds R.id.tv_summary, and the message ends with
    // that id's full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
