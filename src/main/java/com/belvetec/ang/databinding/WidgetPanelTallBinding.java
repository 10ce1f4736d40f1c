/*
 * Inflates or wraps the widget_panel_tall layout, whose LinearLayout root also serves as
 * background, and binds its ImageView widget_choose and FrameLayout widget_power. inflate passes
 * the tree to bind, which looks up the two children and throws, naming the first missing id.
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

public final class WidgetPanelTallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout background;

  @NonNull
  public final ImageView widgetChoose;

  /**
   * A FrameLayout here, while WidgetControlsRowBinding binds widget_power as an ImageView. The
   * field type follows this layout.
   */
  @NonNull
  public final FrameLayout widgetPower;

  private WidgetPanelTallBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout background,
      @NonNull ImageView widgetChoose, @NonNull FrameLayout widgetPower) {
    this.rootView = rootView;
    this.background = background;
    this.widgetChoose = widgetChoose;
    this.widgetPower = widgetPower;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPanelTallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPanelTallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. When attachToParent is true the root is added
    // afterwards, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.widget_panel_tall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPanelTallBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // The root cast comes before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException instead of a missing-view error.
      LinearLayout background = (LinearLayout) rootView;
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

      return new WidgetPanelTallBinding((LinearLayout) rootView, background, widgetChoose,
          widgetPower);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
