/*
 * Binds a column of widget controls: a LinearLayout root with two ImageViews, widget_choose and
 * widget_power. The inflate overloads build the tree and call bind, which finds both images by id
 * and throws on the first one missing. The root doubles as the background field, so background and
 * getRoot return the same view.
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

public final class WidgetControlsColumnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout background;

  @NonNull
  public final ImageView widgetChoose;

  @NonNull
  public final ImageView widgetPower;

  private WidgetControlsColumnBinding(@NonNull LinearLayout rootView,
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
  public static WidgetControlsColumnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetControlsColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The addView below does the attaching, so attachToParent true needs a non-null parent. On its
    // own, the parent only shapes layout params.
    View root = inflater.inflate(R.layout.widget_controls_column, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetControlsColumnBinding bind(@NonNull View rootView) {
    // The root view itself serves as the background.
    LinearLayout background = (LinearLayout) rootView;

    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The root was already cast before this block, so a root that is not a LinearLayout throws
    // ClassCastException before any lookup runs.
    missingId: {
      // widget_choose is checked before widget_power; if both are absent, only widget_choose is
      // named in the error.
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

      return new WidgetControlsColumnBinding((LinearLayout) rootView, background, widgetChoose,
          widgetPower);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
