/*
 * Inflates or wraps the widget_panel layout: a FrameLayout root holding a LinearLayout background,
 * an ImageView widget_choose and a FrameLayout widget_power. bind resolves these three by id in
 * that order and throws, naming the first missing one. Both inflate overloads end in bind.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class WidgetPanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * In WidgetControlsRowBinding and WidgetPanelTallBinding, background is the root itself. Here it
   * is a child found under the framework id android.R.id.background.
   */
  @NonNull
  public final LinearLayout background;

  @NonNull
  public final ImageView widgetChoose;

  @NonNull
  public final FrameLayout widgetPower;

  private WidgetPanelBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout background,
      @NonNull ImageView widgetChoose, @NonNull FrameLayout widgetPower) {
    this.rootView = rootView;
    this.background = background;
    this.widgetChoose = widgetChoose;
    this.widgetPower = widgetPower;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout params. When attachToParent is
    // true the view is added explicitly, and parent must then be non-null.
    View root = inflater.inflate(R.layout.widget_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPanelBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = android.R.id.background;
      LinearLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.widget_choose;
      ImageView widgetChoose = ViewBindings.findChildViewById(rootView, id);
      if (widgetChoose == null) {
        break missingId;
      }

      id = R.id.widget_power;
      FrameLayout widgetPower = ViewBindings.findChildViewById(rootView, id);
      if (widgetPower == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all three lookups succeed, so a wrong root type
      // fails here rather than earlier.
      return new WidgetPanelBinding((FrameLayout) rootView, background, widgetChoose, widgetPower);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
