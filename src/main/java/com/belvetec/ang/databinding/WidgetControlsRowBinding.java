/*
 * Inflates or wraps the widget_controls_row layout and holds typed references to its views: the
 * LinearLayout root, which is also exposed as background, and the two ImageViews widget_choose and
 * widget_power. Both inflate overloads end in bind, which looks up each child by id and either
 * returns a binding or throws, naming the first id it could not find.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class WidgetControlsRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout background;

  @NonNull
  public final ImageView widgetChoose;

  @NonNull
  public final ImageView widgetPower;

  private WidgetControlsRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout background, @NonNull ImageView widgetChoose,
      @NonNull ImageView widgetPower) {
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
  public static WidgetControlsRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetControlsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false so that it only supplies layout params. The
    // view is added to the parent below only when asked, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.widget_controls_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetControlsRowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // The root itself doubles as background, so bind throws ClassCastException, not the
      // missing-view error, if the root is not a LinearLayout.
      LinearLayout background = (LinearLayout) rootView;
      id = R.id.widget_choose;
      ImageView widgetChoose = ViewBindings.findChildViewById(rootView, id);
      if (widgetChoose == null) {
        break missingId;
      }

      id = R.id.widget_power;
      ImageView widgetPower = ViewBindings.findChildViewById(rootView, id);
      if (widgetPower == null) {
        break missingId;
      }

      return new WidgetControlsRowBinding((LinearLayout) rootView, background, widgetChoose,
          widgetPower);
    }
    // This is reached only by a break, and id still holds the last id tried. For example, it is
    // R.id.widget_power when widget_choose was found but widget_power was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
