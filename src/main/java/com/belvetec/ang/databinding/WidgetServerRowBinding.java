/*
 * Gives typed access to the views of the widget_server_row layout, so callers need no repeated id
 * lookups or casts. Both inflate overloads build the layout and pass its root to bind. bind casts
 * the root, looks up five descendant views in a fixed order and either builds the binding or
 * throws a NullPointerException naming the first id it could not find. The root is held twice, as
 * the private field returned by getRoot and as the public widgetServerRow field. Each field is set
 * once in the private constructor and never changes.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

/**
 * Instances come only from bind, so a binding exists only after every required view has been found
 * and cast.
 */
public final class WidgetServerRowBinding implements ViewBinding {
  /**
   * Same object as widgetServerRow; kept separately so getRoot can return it with the LinearLayout
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout widgetServerRow;

  @NonNull
  public final FrameLayout widgetServerRowFlag;

  @NonNull
  public final ImageView widgetServerRowFlagImage;

  @NonNull
  public final TextView widgetServerRowFlagText;

  @NonNull
  public final ImageView widgetServerRowMark;

  @NonNull
  public final TextView widgetServerRowTitle;

  /**
   * Argument order must match the call in bind; the two ImageView and two TextView parameters
   * would compile even if swapped.
   */
  private WidgetServerRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout widgetServerRow, @NonNull FrameLayout widgetServerRowFlag,
      @NonNull ImageView widgetServerRowFlagImage, @NonNull TextView widgetServerRowFlagText,
      @NonNull ImageView widgetServerRowMark, @NonNull TextView widgetServerRowTitle) {
    this.rootView = rootView;
    this.widgetServerRow = widgetServerRow;
    this.widgetServerRowFlag = widgetServerRowFlag;
    this.widgetServerRowFlagImage = widgetServerRowFlagImage;
    this.widgetServerRowFlagText = widgetServerRowFlagText;
    this.widgetServerRowMark = widgetServerRowMark;
    this.widgetServerRowTitle = widgetServerRowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetServerRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater cannot resolve the layout_ attributes of the XML root, so the
    // root gets default layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetServerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build layout params; attaching is done by hand below, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.widget_server_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetServerRowBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // A root that is not a LinearLayout fails here with ClassCastException, before any id is
      // checked.
      LinearLayout rootView_ = (LinearLayout) rootView;

      // Checks run in this order, and only the first failure is reported: if the flag and title
      // views are both absent, the message names widget_server_row_flag.
      id = R.id.widget_server_row_flag;
      FrameLayout widgetServerRowFlag = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (widgetServerRowFlag == null) {
        break missingId;
      }

      id = R.id.widget_server_row_flag_image;
      ImageView widgetServerRowFlagImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (widgetServerRowFlagImage == null) {
        break missingId;
      }

      id = R.id.widget_server_row_flag_text;
      TextView widgetServerRowFlagText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (widgetServerRowFlagText == null) {
        break missingId;
      }

      id = R.id.widget_server_row_mark;
      ImageView widgetServerRowMark = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (widgetServerRowMark == null) {
        break missingId;
      }

      id = R.id.widget_server_row_title;
      TextView widgetServerRowTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (widgetServerRowTitle == null) {
        break missingId;
      }

      return new WidgetServerRowBinding((LinearLayout) rootView, rootView_, widgetServerRowFlag,
          widgetServerRowFlagImage, widgetServerRowFlagText, widgetServerRowMark,
          widgetServerRowTitle);
    }
    // Reached only through a break, so id still holds the lookup that returned null;
    // getResourceName turns it into a readable resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
