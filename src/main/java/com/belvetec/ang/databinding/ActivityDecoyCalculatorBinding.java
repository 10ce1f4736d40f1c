/*
 * Holds typed references to the activity_decoy_calculator layout: a LinearLayout root with a
 * keypad LinearLayout and two TextViews. inflate inflates the layout and passes the root to bind,
 * which checks all three ids in alphabetical order and throws on the first one missing. Otherwise
 * it builds the object through the private constructor.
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

public final class ActivityDecoyCalculatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutKeypad;

  @NonNull
  public final TextView tvExpression;

  @NonNull
  public final TextView tvResult;

  private ActivityDecoyCalculatorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutKeypad, @NonNull TextView tvExpression,
      @NonNull TextView tvResult) {
    this.rootView = rootView;
    this.layoutKeypad = layoutKeypad;
    this.tvExpression = tvExpression;
    this.tvResult = tvResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDecoyCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDecoyCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout params. Attaching is done by
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_decoy_calculator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDecoyCalculatorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order here is layout_keypad, tv_expression, tv_result, so if the keypad and tv_result
    // were both missing, only layout_keypad would be named.
    missingId: {
      id = R.id.layout_keypad;
      LinearLayout layoutKeypad = ViewBindings.findChildViewById(rootView, id);
      if (layoutKeypad == null) {
        break missingId;
      }

      id = R.id.tv_expression;
      TextView tvExpression = ViewBindings.findChildViewById(rootView, id);
      if (tvExpression == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new ActivityDecoyCalculatorBinding((LinearLayout) rootView, layoutKeypad, tvExpression,
          tvResult);
    }
    // Reached only through a break; id names the failed lookup, and getResourceName turns it into
    // a readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
