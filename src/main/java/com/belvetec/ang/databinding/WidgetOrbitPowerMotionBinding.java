/*
 * Wraps the widget_orbit_power_motion layout, whose root is itself a ProgressBar with no bound
 * children. inflate builds the view and hands it to bind, which only checks for null and casts, so
 * no lookup can fail by id.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belvetec.ang.R;

public final class WidgetOrbitPowerMotionBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  private WidgetOrbitPowerMotionBinding(@NonNull ProgressBar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetOrbitPowerMotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetOrbitPowerMotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_orbit_power_motion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetOrbitPowerMotionBinding bind(@NonNull View rootView) {
    // The explicit null check gives a message naming the parameter. A root of another type still
    // fails at the ProgressBar cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new WidgetOrbitPowerMotionBinding((ProgressBar) rootView);
  }
}
