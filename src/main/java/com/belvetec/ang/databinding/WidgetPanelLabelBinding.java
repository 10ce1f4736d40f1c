/*
 * Inflates or wraps the widget_panel_label layout and exposes its LinearLayout root plus nine
 * typed views. Among them are text and image views for a flag and a name, a status TextView and a
 * Chronometer. inflate hands the new tree to bind, which looks up the children by id in a fixed
 * order and throws, naming the first one that is absent. The root is bound twice, as rootView and
 * as widgetProfile.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class WidgetPanelLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView widgetFlag;

  @NonNull
  public final ImageView widgetFlagImage;

  @NonNull
  public final TextView widgetName;

  @NonNull
  public final ImageView widgetNameEmoji;

  @NonNull
  public final ImageView widgetNameInk;

  @NonNull
  public final LinearLayout widgetPanelNameTarget;

  /**
   * Always the same object as the root, so changes made through it apply to the whole layout
   * rather than to a nested view.
   */
  @NonNull
  public final LinearLayout widgetProfile;

  @NonNull
  public final TextView widgetStatus;

  /**
   * Typed as Chronometer so callers can use its timing methods directly, without a cast.
   */
  @NonNull
  public final Chronometer widgetTimer;

  /**
   * Private, so bind is the only way in, and bind supplies every argument non-null.
   */
  private WidgetPanelLabelBinding(@NonNull LinearLayout rootView, @NonNull TextView widgetFlag,
      @NonNull ImageView widgetFlagImage, @NonNull TextView widgetName,
      @NonNull ImageView widgetNameEmoji, @NonNull ImageView widgetNameInk,
      @NonNull LinearLayout widgetPanelNameTarget, @NonNull LinearLayout widgetProfile,
      @NonNull TextView widgetStatus, @NonNull Chronometer widgetTimer) {
    this.rootView = rootView;
    this.widgetFlag = widgetFlag;
    this.widgetFlagImage = widgetFlagImage;
    this.widgetName = widgetName;
    this.widgetNameEmoji = widgetNameEmoji;
    this.widgetNameInk = widgetNameInk;
    this.widgetPanelNameTarget = widgetPanelNameTarget;
    this.widgetProfile = widgetProfile;
    this.widgetStatus = widgetStatus;
    this.widgetTimer = widgetTimer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPanelLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPanelLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. If attachToParent is true the view is added below, and parent
    // must not be null.
    View root = inflater.inflate(R.layout.widget_panel_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPanelLabelBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.widget_flag;
      TextView widgetFlag = ViewBindings.findChildViewById(rootView, id);
      if (widgetFlag == null) {
        break missingId;
      }

      id = R.id.widget_flag_image;
      ImageView widgetFlagImage = ViewBindings.findChildViewById(rootView, id);
      if (widgetFlagImage == null) {
        break missingId;
      }

      id = R.id.widget_name;
      TextView widgetName = ViewBindings.findChildViewById(rootView, id);
      if (widgetName == null) {
        break missingId;
      }

      id = R.id.widget_name_emoji;
      ImageView widgetNameEmoji = ViewBindings.findChildViewById(rootView, id);
      if (widgetNameEmoji == null) {
        break missingId;
      }

      id = R.id.widget_name_ink;
      ImageView widgetNameInk = ViewBindings.findChildViewById(rootView, id);
      if (widgetNameInk == null) {
        break missingId;
      }

      // If this lookup succeeds but widget_status is missing, the error names widget_status,
      // because id is updated before that lookup.
      id = R.id.widget_panel_name_target;
      LinearLayout widgetPanelNameTarget = ViewBindings.findChildViewById(rootView, id);
      if (widgetPanelNameTarget == null) {
        break missingId;
      }

      // widgetProfile is the root itself, not a lookup, so id is not changed here. A root that is
      // not a LinearLayout fails with ClassCastException before widget_status is searched.
      LinearLayout widgetProfile = (LinearLayout) rootView;

      id = R.id.widget_status;
      TextView widgetStatus = ViewBindings.findChildViewById(rootView, id);
      if (widgetStatus == null) {
        break missingId;
      }

      id = R.id.widget_timer;
      Chronometer widgetTimer = ViewBindings.findChildViewById(rootView, id);
      if (widgetTimer == null) {
        break missingId;
      }

      // Built only after all eight id lookups succeed. The two root-typed arguments are the same
      // object.
      return new WidgetPanelLabelBinding((LinearLayout) rootView, widgetFlag, widgetFlagImage,
          widgetName, widgetNameEmoji, widgetNameInk, widgetPanelNameTarget, widgetProfile,
          widgetStatus, widgetTimer);
    }
    // getResourceName turns the integer id left by the failed lookup into a readable resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
