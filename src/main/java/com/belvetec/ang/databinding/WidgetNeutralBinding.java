/*
 * Inflates or wraps the widget_neutral layout, whose FrameLayout root must contain an ImageView
 * with id widget_power. The inflate overloads build the view tree and hand it to bind, which finds
 * that child and returns the binding or throws NullPointerException naming the id.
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

public final class WidgetNeutralBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView widgetPower;

  private WidgetNeutralBinding(@NonNull FrameLayout rootView, @NonNull ImageView widgetPower) {
    this.rootView = rootView;
    this.widgetPower = widgetPower;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetNeutralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetNeutralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the root correct layout params without attaching it. Attachment
    // happens below only if attachToParent is true, and in that case parent must not be null.
    View root = inflater.inflate(R.layout.widget_neutral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetNeutralBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.widget_power;
      ImageView widgetPower = ViewBindings.findChildViewById(rootView, id);
      if (widgetPower == null) {
        break missingId;
      }

      // The root cast happens after the child lookup, so a root that is not a FrameLayout fails
      // here with ClassCastException.
      return new WidgetNeutralBinding((FrameLayout) rootView, widgetPower);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
