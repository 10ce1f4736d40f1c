/*
 * Inflates or wraps the widget_orbit layout and exposes eighteen of its child views as typed final
 * fields, alongside the FrameLayout root. inflate builds the tree from R.layout.widget_orbit and
 * passes it to bind. bind looks up every child by id in a fixed order and stops at the first one
 * that is absent; only when all are found does it call the private constructor. Callers reach the
 * views through the public fields and the root through getRoot, as the ViewBinding interface
 * requires.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class WidgetOrbitBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. It is the same object bind received, cast to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up with the platform id android.R.id.background rather than an app id, so the layout
   * must give this view that framework id.
   */
  @NonNull
  public final FrameLayout background;

  @NonNull
  public final ImageView widgetCenterFlagImage;

  @NonNull
  public final TextView widgetCenterFlagText;

  @NonNull
  public final FrameLayout widgetDisk;

  @NonNull
  public final ImageView widgetOrbitCaption;

  @NonNull
  public final ImageView widgetOrbitCaptionEmoji;

  @NonNull
  public final FrameLayout widgetOrbitNameTarget;

  /**
   * Each of the three pick slots is a FrameLayout with its own ImageView and TextView fields. bind
   * looks them up in the order one, three, two, which only affects which missing id is reported
   * first.
   */
  @NonNull
  public final FrameLayout widgetPickOne;

  @NonNull
  public final ImageView widgetPickOneImage;

  @NonNull
  public final TextView widgetPickOneText;

  @NonNull
  public final FrameLayout widgetPickThree;

  @NonNull
  public final ImageView widgetPickThreeImage;

  @NonNull
  public final TextView widgetPickThreeText;

  @NonNull
  public final FrameLayout widgetPickTwo;

  @NonNull
  public final ImageView widgetPickTwoImage;

  @NonNull
  public final TextView widgetPickTwoText;

  /**
   * Here widget_power is a FrameLayout, while WidgetNeutralBinding and WidgetControlsRowBinding
   * bind the same id as an ImageView. The field type follows each layout, so code that uses
   * several of these bindings cannot treat the field as one type.
   */
  @NonNull
  public final FrameLayout widgetPower;

  @NonNull
  public final FrameLayout widgetProfile;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null. The constructor only stores references and does no checks of its own.
   */
  private WidgetOrbitBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout background,
      @NonNull ImageView widgetCenterFlagImage, @NonNull TextView widgetCenterFlagText,
      @NonNull FrameLayout widgetDisk, @NonNull ImageView widgetOrbitCaption,
      @NonNull ImageView widgetOrbitCaptionEmoji, @NonNull FrameLayout widgetOrbitNameTarget,
      @NonNull FrameLayout widgetPickOne, @NonNull ImageView widgetPickOneImage,
      @NonNull TextView widgetPickOneText, @NonNull FrameLayout widgetPickThree,
      @NonNull ImageView widgetPickThreeImage, @NonNull TextView widgetPickThreeText,
      @NonNull FrameLayout widgetPickTwo, @NonNull ImageView widgetPickTwoImage,
      @NonNull TextView widgetPickTwoText, @NonNull FrameLayout widgetPower,
      @NonNull FrameLayout widgetProfile) {
    this.rootView = rootView;
    this.background = background;
    this.widgetCenterFlagImage = widgetCenterFlagImage;
    this.widgetCenterFlagText = widgetCenterFlagText;
    this.widgetDisk = widgetDisk;
    this.widgetOrbitCaption = widgetOrbitCaption;
    this.widgetOrbitCaptionEmoji = widgetOrbitCaptionEmoji;
    this.widgetOrbitNameTarget = widgetOrbitNameTarget;
    this.widgetPickOne = widgetPickOne;
    this.widgetPickOneImage = widgetPickOneImage;
    this.widgetPickOneText = widgetPickOneText;
    this.widgetPickThree = widgetPickThree;
    this.widgetPickThreeImage = widgetPickThreeImage;
    this.widgetPickThreeText = widgetPickThreeText;
    this.widgetPickTwo = widgetPickTwo;
    this.widgetPickTwoImage = widgetPickTwoImage;
    this.widgetPickTwoText = widgetPickTwoText;
    this.widgetPower = widgetPower;
    this.widgetProfile = widgetProfile;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Produces a tree with no parent, so the root gets no layout params from a container until
   * someone adds it to one.
   */
  @NonNull
  public static WidgetOrbitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetOrbitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attachToParent false so that the root's layout attributes are resolved
    // against it. The view is added to parent only in the branch below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_orbit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root that was already inflated elsewhere. It throws NullPointerException with the
   * resource name of the first missing id, for example a name ending in id/widget_disk if
   * background and both center flag views exist but widget_disk does not.
   */
  @NonNull
  public static WidgetOrbitBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches the root's descendants. A match of the wrong type
      // fails with ClassCastException at the assignment, not with the missing-view error.
      id = android.R.id.background;
      FrameLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.widget_center_flag_image;
      ImageView widgetCenterFlagImage = ViewBindings.findChildViewById(rootView, id);
      if (widgetCenterFlagImage == null) {
        break missingId;
      }

      id = R.id.widget_center_flag_text;
      TextView widgetCenterFlagText = ViewBindings.findChildViewById(rootView, id);
      if (widgetCenterFlagText == null) {
        break missingId;
      }

      id = R.id.widget_disk;
      FrameLayout widgetDisk = ViewBindings.findChildViewById(rootView, id);
      if (widgetDisk == null) {
        break missingId;
      }

      id = R.id.widget_orbit_caption;
      ImageView widgetOrbitCaption = ViewBindings.findChildViewById(rootView, id);
      if (widgetOrbitCaption == null) {
        break missingId;
      }

      id = R.id.widget_orbit_caption_emoji;
      ImageView widgetOrbitCaptionEmoji = ViewBindings.findChildViewById(rootView, id);
      if (widgetOrbitCaptionEmoji == null) {
        break missingId;
      }

      id = R.id.widget_orbit_name_target;
      FrameLayout widgetOrbitNameTarget = ViewBindings.findChildViewById(rootView, id);
      if (widgetOrbitNameTarget == null) {
        break missingId;
      }

      id = R.id.widget_pick_one;
      FrameLayout widgetPickOne = ViewBindings.findChildViewById(rootView, id);
      if (widgetPickOne == null) {
        break missingId;
      }

      id = R.id.widget_pick_one_image;
      ImageView widgetPickOneImage = ViewBindings.findChildViewById(rootView, id);
      if (widgetPickOneImage == null) {
        break missingId;
      }

      id = R.id.widget_pick_one_text;
      TextView widgetPickOneText = ViewBindings.findChildViewById(rootView, id);
      if (widgetPickOneText == null) {
        break missingId;
      }

      id = R.id.widget_pick_three;
      FrameLayout widgetPickThree = ViewBindings.findChildViewById(rootView, id);
      if (widgetPickThree == null) {
        break missingId;
      }

      id = R.id.widget_pick_three_image;
      ImageView widgetPickThreeImage = ViewBindings.findChildViewById(rootView, id);
      if (widgetPickThreeImage == null) {
        break missingId;
      }

      id = R.id.widget_pick_three_text;
      TextView widgetPickThreeText = ViewBindings.findChildViewById(rootView, id);
      if (widgetPickThreeText == null) {
        break missingId;
      }

      id = R.id.widget_pick_two;
      FrameLayout widgetPickTwo = ViewBindings.findChildViewById(rootView, id);
      if (widgetPickTwo == null) {
        break missingId;
      }

      id = R.id.widget_pick_two_image;
      ImageView widgetPickTwoImage = ViewBindings.findChildViewById(rootView, id);
      if (widgetPickTwoImage == null) {
        break missingId;
      }

      id = R.id.widget_pick_two_text;
      TextView widgetPickTwoText = ViewBindings.findChildViewById(rootView, id);
      if (widgetPickTwoText == null) {
        break missingId;
      }

      id = R.id.widget_power;
      FrameLayout widgetPower = ViewBindings.findChildViewById(rootView, id);
      if (widgetPower == null) {
        break missingId;
      }

      id = R.id.widget_profile;
      FrameLayout widgetProfile = ViewBindings.findChildViewById(rootView, id);
      if (widgetProfile == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The root is cast to FrameLayout here,
      // after the lookups.
      return new WidgetOrbitBinding((FrameLayout) rootView, background, widgetCenterFlagImage,
          widgetCenterFlagText, widgetDisk, widgetOrbitCaption, widgetOrbitCaptionEmoji,
          widgetOrbitNameTarget, widgetPickOne, widgetPickOneImage, widgetPickOneText,
          widgetPickThree, widgetPickThreeImage, widgetPickThreeText, widgetPickTwo,
          widgetPickTwoImage, widgetPickTwoText, widgetPower, widgetProfile);
    }
    // id still holds the id of the lookup that broke out, so the message names exactly the first
    // absent view. getResourceName itself throws Resources.NotFoundException if the resources do
    // not know that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
