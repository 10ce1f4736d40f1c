/*
 * Inflates or wraps the widget_power_face layout. It binds the FrameLayout root, also exposed as
 * widgetPowerFace, together with the ImageView widget_power_icon and the FrameLayout
 * widget_power_motion_slot. inflate passes the tree to bind, which looks up the two children in
 * that order and throws, naming the first missing one.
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

public final class WidgetPowerFaceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout widgetPowerFace;

  @NonNull
  public final ImageView widgetPowerIcon;

  /**
   * A FrameLayout container. The binding only holds a reference to it and places nothing inside.
   */
  @NonNull
  public final FrameLayout widgetPowerMotionSlot;

  private WidgetPowerFaceBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout widgetPowerFace, @NonNull ImageView widgetPowerIcon,
      @NonNull FrameLayout widgetPowerMotionSlot) {
    this.rootView = rootView;
    this.widgetPowerFace = widgetPowerFace;
    this.widgetPowerIcon = widgetPowerIcon;
    this.widgetPowerMotionSlot = widgetPowerMotionSlot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPowerFaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPowerFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that parent only supplies layout params. Attaching is done below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_power_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPowerFaceBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Same object as the root. The cast runs before the lookups, so a root of another type fails
      // first with ClassCastException.
      FrameLayout widgetPowerFace = (FrameLayout) rootView;
      id = R.id.widget_power_icon;
      ImageView widgetPowerIcon = ViewBindings.findChildViewById(rootView, id);
      if (widgetPowerIcon == null) {
        break missingId;
      }

      id = R.id.widget_power_motion_slot;
      FrameLayout widgetPowerMotionSlot = ViewBindings.findChildViewById(rootView, id);
      if (widgetPowerMotionSlot == null) {
        break missingId;
      }

      return new WidgetPowerFaceBinding((FrameLayout) rootView, widgetPowerFace, widgetPowerIcon,
          widgetPowerMotionSlot);
    }
    // id holds whichever of the two lookups failed, for example R.id.widget_power_motion_slot when
    // the icon was found but the slot was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
