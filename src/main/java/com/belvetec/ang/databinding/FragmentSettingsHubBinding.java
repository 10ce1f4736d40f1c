/*
 * Ties the settings hub layout to typed view references. The inflate overloads read the layout and
 * hand its root to bind. bind casts the root to a ScrollView and then finds nine LinearLayout rows
 * and one TextView beneath it by ID. Every field is final and set once in the private constructor.
 * A failed lookup throws before any instance exists, so a caller never gets a binding with only
 * some fields filled.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class FragmentSettingsHubBinding implements ViewBinding {
  /**
   * Same object as pageSettings, since bind passes the cast root for both. It is kept private and
   * reached through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Not found by ID but taken from the root itself, so it can never be missing; it can only be of
   * the wrong type.
   */
  @NonNull
  public final ScrollView pageSettings;

  @NonNull
  public final LinearLayout rowAbout;

  @NonNull
  public final LinearLayout rowAppSettings;

  @NonNull
  public final LinearLayout rowBackupRestore;

  @NonNull
  public final LinearLayout rowCheckUpdate;

  @NonNull
  public final LinearLayout rowExpert;

  @NonNull
  public final LinearLayout rowLogcat;

  @NonNull
  public final LinearLayout rowPerAppProxy;

  @NonNull
  public final LinearLayout rowThemes;

  @NonNull
  public final LinearLayout rowUserAssets;

  @NonNull
  public final TextView tvUpdateBadge;

  private FragmentSettingsHubBinding(@NonNull ScrollView rootView, @NonNull ScrollView pageSettings,
      @NonNull LinearLayout rowAbout, @NonNull LinearLayout rowAppSettings,
      @NonNull LinearLayout rowBackupRestore, @NonNull LinearLayout rowCheckUpdate,
      @NonNull LinearLayout rowExpert, @NonNull LinearLayout rowLogcat,
      @NonNull LinearLayout rowPerAppProxy, @NonNull LinearLayout rowThemes,
      @NonNull LinearLayout rowUserAssets, @NonNull TextView tvUpdateBadge) {
    this.rootView = rootView;
    this.pageSettings = pageSettings;
    this.rowAbout = rowAbout;
    this.rowAppSettings = rowAppSettings;
    this.rowBackupRestore = rowBackupRestore;
    this.rowCheckUpdate = rowCheckUpdate;
    this.rowExpert = rowExpert;
    this.rowLogcat = rowLogcat;
    this.rowPerAppProxy = rowPerAppProxy;
    this.rowThemes = rowThemes;
    this.rowUserAssets = rowUserAssets;
    this.tvUpdateBadge = tvUpdateBadge;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsHubBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root view gets no layout params from a parent, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout's own root and uses parent only to
    // build its layout params. Attaching by hand afterwards means bind still gets that root rather
    // than the parent. When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_settings_hub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsHubBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // A root that is not a ScrollView fails here with ClassCastException, before any ID is
      // checked.
      ScrollView pageSettings = (ScrollView) rootView;

      // findChildViewById returns null when no view under rootView has the ID. The declared
      // variable type sets the cast, so a view of another class with this ID throws
      // ClassCastException instead of the missing-view error.
      id = R.id.row_about;
      LinearLayout rowAbout = ViewBindings.findChildViewById(rootView, id);
      if (rowAbout == null) {
        break missingId;
      }

      id = R.id.row_app_settings;
      LinearLayout rowAppSettings = ViewBindings.findChildViewById(rootView, id);
      if (rowAppSettings == null) {
        break missingId;
      }

      id = R.id.row_backup_restore;
      LinearLayout rowBackupRestore = ViewBindings.findChildViewById(rootView, id);
      if (rowBackupRestore == null) {
        break missingId;
      }

      id = R.id.row_check_update;
      LinearLayout rowCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (rowCheckUpdate == null) {
        break missingId;
      }

      id = R.id.row_expert;
      LinearLayout rowExpert = ViewBindings.findChildViewById(rootView, id);
      if (rowExpert == null) {
        break missingId;
      }

      id = R.id.row_logcat;
      LinearLayout rowLogcat = ViewBindings.findChildViewById(rootView, id);
      if (rowLogcat == null) {
        break missingId;
      }

      id = R.id.row_per_app_proxy;
      LinearLayout rowPerAppProxy = ViewBindings.findChildViewById(rootView, id);
      if (rowPerAppProxy == null) {
        break missingId;
      }

      id = R.id.row_themes;
      LinearLayout rowThemes = ViewBindings.findChildViewById(rootView, id);
      if (rowThemes == null) {
        break missingId;
      }

      id = R.id.row_user_assets;
      LinearLayout rowUserAssets = ViewBindings.findChildViewById(rootView, id);
      if (rowUserAssets == null) {
        break missingId;
      }

      id = R.id.tv_update_badge;
      TextView tvUpdateBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateBadge == null) {
        break missingId;
      }

      // Only this return leaves the block normally. Every break skips it and lands on the error
      // path below.
      return new FragmentSettingsHubBinding((ScrollView) rootView, pageSettings, rowAbout,
          rowAppSettings, rowBackupRestore, rowCheckUpdate, rowExpert, rowLogcat, rowPerAppProxy,
          rowThemes, rowUserAssets, tvUpdateBadge);
    }
    // id still holds the last ID assigned, which is the one whose lookup failed. For example, if
    // row_about and row_themes are both absent, the message names row_about because it is checked
    // first. getResourceName turns the number into a name of the form package:id/row_about.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
