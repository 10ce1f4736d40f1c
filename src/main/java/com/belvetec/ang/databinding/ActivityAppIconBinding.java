/*
 * Holds typed references to the twenty-four views of the activity_app_icon layout under its
 * ScrollView root. These are seven MaterialButtons, two toggle groups, two switches, two
 * RecyclerViews, two LinearLayout rows, a card, a text field with its TextInputLayout, and six
 * TextViews. Either inflate overload inflates the layout and passes its root to bind, and bind may
 * also be called on a tree inflated elsewhere. bind resolves each id in a fixed order and builds
 * the object only when all of them resolve, so a returned binding has no null field. If any id is
 * absent, bind throws and no binding is created.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belvetec.ang.R;

public final class ActivityAppIconBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnEmojiApple;

  @NonNull
  public final MaterialButton btnEmojiRestart;

  @NonNull
  public final MaterialButton btnEmojiSystem;

  @NonNull
  public final MaterialButton btnEmojiTwemoji;

  @NonNull
  public final MaterialButton btnThemeAuto;

  @NonNull
  public final MaterialButton btnThemeDark;

  @NonNull
  public final MaterialButton btnThemeLight;

  @NonNull
  public final MaterialCardView cardDecoy;

  @NonNull
  public final TextInputEditText etDecoyExpression;

  @NonNull
  public final RecyclerView recyclerIcons;

  @NonNull
  public final RecyclerView recyclerPalettes;

  @NonNull
  public final LinearLayout rowAmoled;

  @NonNull
  public final LinearLayout rowEmojiRestart;

  @NonNull
  public final MaterialSwitch switchAmoled;

  @NonNull
  public final MaterialSwitch switchDecoy;

  @NonNull
  public final TextInputLayout tilDecoyExpression;

  @NonNull
  public final MaterialButtonToggleGroup toggleEmojiStyle;

  @NonNull
  public final MaterialButtonToggleGroup toggleThemeMode;

  @NonNull
  public final TextView tvAmoledSummary;

  @NonNull
  public final TextView tvAmoledTitle;

  @NonNull
  public final TextView tvDecoyWarning;

  @NonNull
  public final TextView tvEmojiError;

  @NonNull
  public final TextView tvEmojiPreview;

  @NonNull
  public final TextView tvPaletteName;

  private ActivityAppIconBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnEmojiApple, @NonNull MaterialButton btnEmojiRestart,
      @NonNull MaterialButton btnEmojiSystem, @NonNull MaterialButton btnEmojiTwemoji,
      @NonNull MaterialButton btnThemeAuto, @NonNull MaterialButton btnThemeDark,
      @NonNull MaterialButton btnThemeLight, @NonNull MaterialCardView cardDecoy,
      @NonNull TextInputEditText etDecoyExpression, @NonNull RecyclerView recyclerIcons,
      @NonNull RecyclerView recyclerPalettes, @NonNull LinearLayout rowAmoled,
      @NonNull LinearLayout rowEmojiRestart, @NonNull MaterialSwitch switchAmoled,
      @NonNull MaterialSwitch switchDecoy, @NonNull TextInputLayout tilDecoyExpression,
      @NonNull MaterialButtonToggleGroup toggleEmojiStyle,
      @NonNull MaterialButtonToggleGroup toggleThemeMode, @NonNull TextView tvAmoledSummary,
      @NonNull TextView tvAmoledTitle, @NonNull TextView tvDecoyWarning,
      @NonNull TextView tvEmojiError, @NonNull TextView tvEmojiPreview,
      @NonNull TextView tvPaletteName) {
    this.rootView = rootView;
    this.btnEmojiApple = btnEmojiApple;
    this.btnEmojiRestart = btnEmojiRestart;
    this.btnEmojiSystem = btnEmojiSystem;
    this.btnEmojiTwemoji = btnEmojiTwemoji;
    this.btnThemeAuto = btnThemeAuto;
    this.btnThemeDark = btnThemeDark;
    this.btnThemeLight = btnThemeLight;
    this.cardDecoy = cardDecoy;
    this.etDecoyExpression = etDecoyExpression;
    this.recyclerIcons = recyclerIcons;
    this.recyclerPalettes = recyclerPalettes;
    this.rowAmoled = rowAmoled;
    this.rowEmojiRestart = rowEmojiRestart;
    this.switchAmoled = switchAmoled;
    this.switchDecoy = switchDecoy;
    this.tilDecoyExpression = tilDecoyExpression;
    this.toggleEmojiStyle = toggleEmojiStyle;
    this.toggleThemeMode = toggleThemeMode;
    this.tvAmoledSummary = tvAmoledSummary;
    this.tvAmoledTitle = tvAmoledTitle;
    this.tvDecoyWarning = tvDecoyWarning;
    this.tvEmojiError = tvEmojiError;
    this.tvEmojiPreview = tvEmojiPreview;
    this.tvPaletteName = tvPaletteName;
  }

  /**
   * Returns the same ScrollView instance that bind received. The ViewBinding override narrows the
   * return type so callers get a ScrollView, not a plain View.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root has no layout params from a container and
   * is left for the caller to place.
   */
  @NonNull
  public static ActivityAppIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the parent, if any, only supplies layout params here,
    // and attaching is left to the addView call below. Passing attachToParent true with a null
    // parent makes that addView call throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_app_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is bound after any addView, so if a view is missing, bind throws while the root
    // stays in the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityAppIconBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The ids are checked in alphabetical order, from btn_emoji_apple to tv_palette_name, and id
    // is updated before each lookup. So if card_decoy and switch_amoled were both absent, only
    // card_decoy would be reported.
    missingId: {
      id = R.id.btn_emoji_apple;
      // findChildViewById gives null when no view under the root has this id. The assignment to
      // MaterialButton throws ClassCastException if the id is on a view of a different class, so
      // both the id and its class must match the layout.
      MaterialButton btnEmojiApple = ViewBindings.findChildViewById(rootView, id);
      if (btnEmojiApple == null) {
        break missingId;
      }

      id = R.id.btn_emoji_restart;
      MaterialButton btnEmojiRestart = ViewBindings.findChildViewById(rootView, id);
      if (btnEmojiRestart == null) {
        break missingId;
      }

      id = R.id.btn_emoji_system;
      MaterialButton btnEmojiSystem = ViewBindings.findChildViewById(rootView, id);
      if (btnEmojiSystem == null) {
        break missingId;
      }

      id = R.id.btn_emoji_twemoji;
      MaterialButton btnEmojiTwemoji = ViewBindings.findChildViewById(rootView, id);
      if (btnEmojiTwemoji == null) {
        break missingId;
      }

      id = R.id.btn_theme_auto;
      MaterialButton btnThemeAuto = ViewBindings.findChildViewById(rootView, id);
      if (btnThemeAuto == null) {
        break missingId;
      }

      id = R.id.btn_theme_dark;
      MaterialButton btnThemeDark = ViewBindings.findChildViewById(rootView, id);
      if (btnThemeDark == null) {
        break missingId;
      }

      id = R.id.btn_theme_light;
      MaterialButton btnThemeLight = ViewBindings.findChildViewById(rootView, id);
      if (btnThemeLight == null) {
        break missingId;
      }

      id = R.id.card_decoy;
      MaterialCardView cardDecoy = ViewBindings.findChildViewById(rootView, id);
      if (cardDecoy == null) {
        break missingId;
      }

      id = R.id.et_decoy_expression;
      // The text field and its TextInputLayout below are looked up separately by their own ids, so
      // each must keep its id in the layout even though they are separate fields here.
      TextInputEditText etDecoyExpression = ViewBindings.findChildViewById(rootView, id);
      if (etDecoyExpression == null) {
        break missingId;
      }

      id = R.id.recycler_icons;
      RecyclerView recyclerIcons = ViewBindings.findChildViewById(rootView, id);
      if (recyclerIcons == null) {
        break missingId;
      }

      id = R.id.recycler_palettes;
      RecyclerView recyclerPalettes = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPalettes == null) {
        break missingId;
      }

      id = R.id.row_amoled;
      LinearLayout rowAmoled = ViewBindings.findChildViewById(rootView, id);
      if (rowAmoled == null) {
        break missingId;
      }

      id = R.id.row_emoji_restart;
      LinearLayout rowEmojiRestart = ViewBindings.findChildViewById(rootView, id);
      if (rowEmojiRestart == null) {
        break missingId;
      }

      id = R.id.switch_amoled;
      MaterialSwitch switchAmoled = ViewBindings.findChildViewById(rootView, id);
      if (switchAmoled == null) {
        break missingId;
      }

      id = R.id.switch_decoy;
      MaterialSwitch switchDecoy = ViewBindings.findChildViewById(rootView, id);
      if (switchDecoy == null) {
        break missingId;
      }

      id = R.id.til_decoy_expression;
      TextInputLayout tilDecoyExpression = ViewBindings.findChildViewById(rootView, id);
      if (tilDecoyExpression == null) {
        break missingId;
      }

      id = R.id.toggle_emoji_style;
      // Toggle groups are looked up by their own ids, separately from the buttons found above. A
      // button id is checked only for its presence under the root, not for which group holds it.
      MaterialButtonToggleGroup toggleEmojiStyle = ViewBindings.findChildViewById(rootView, id);
      if (toggleEmojiStyle == null) {
        break missingId;
      }

      id = R.id.toggle_theme_mode;
      MaterialButtonToggleGroup toggleThemeMode = ViewBindings.findChildViewById(rootView, id);
      if (toggleThemeMode == null) {
        break missingId;
      }

      id = R.id.tv_amoled_summary;
      TextView tvAmoledSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvAmoledSummary == null) {
        break missingId;
      }

      id = R.id.tv_amoled_title;
      TextView tvAmoledTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAmoledTitle == null) {
        break missingId;
      }

      id = R.id.tv_decoy_warning;
      TextView tvDecoyWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvDecoyWarning == null) {
        break missingId;
      }

      id = R.id.tv_emoji_error;
      TextView tvEmojiError = ViewBindings.findChildViewById(rootView, id);
      if (tvEmojiError == null) {
        break missingId;
      }

      id = R.id.tv_emoji_preview;
      TextView tvEmojiPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvEmojiPreview == null) {
        break missingId;
      }

      id = R.id.tv_palette_name;
      TextView tvPaletteName = ViewBindings.findChildViewById(rootView, id);
      if (tvPaletteName == null) {
        break missingId;
      }

      // Reached only after all twenty-four lookups found a view. The cast assumes the layout's
      // root is a ScrollView and throws ClassCastException if it is not.
      return new ActivityAppIconBinding((ScrollView) rootView, btnEmojiApple, btnEmojiRestart,
          btnEmojiSystem, btnEmojiTwemoji, btnThemeAuto, btnThemeDark, btnThemeLight, cardDecoy,
          etDecoyExpression, recyclerIcons, recyclerPalettes, rowAmoled, rowEmojiRestart,
          switchAmoled, switchDecoy, tilDecoyExpression, toggleEmojiStyle, toggleThemeMode,
          tvAmoledSummary, tvAmoledTitle, tvDecoyWarning, tvEmojiError, tvEmojiPreview,
          tvPaletteName);
    }
    // Reached only through a break, with id holding the lookup that failed. getResourceName
    // resolves that id to its package:type/entry name, so a missing tv_emoji_error shows a name
    // ending in id/tv_emoji_error.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException on the first bind, so removing or renaming
    // any of these ids in the layout fails here rather than later, when the field would be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
