/*
 * Holds typed references to the views of the activity_about layout: a ScrollView root, one
 * ImageView, eight LinearLayouts and six TextViews. Both inflate overloads inflate the layout and
 * pass its root to bind, and callers that already have the view tree can call bind directly. bind
 * resolves every view by id before it calls the private constructor, so a binding is only returned
 * when none of its fields is null. If an id is absent, bind throws instead of returning. Each
 * field is final and set once, so a binding keeps pointing at the same views for as long as it
 * lives.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Private and read only through getRoot, which returns it as a ScrollView so callers need no
   * cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final LinearLayout layoutCore;

  @NonNull
  public final LinearLayout layoutFeedback;

  @NonNull
  public final LinearLayout layoutHwid;

  @NonNull
  public final LinearLayout layoutOssLicenses;

  @NonNull
  public final LinearLayout layoutPrivacy;

  @NonNull
  public final LinearLayout layoutSite;

  @NonNull
  public final LinearLayout layoutSourceCode;

  @NonNull
  public final LinearLayout layoutVersion;

  @NonNull
  public final TextView tvAppId;

  @NonNull
  public final TextView tvCoreSummary;

  @NonNull
  public final TextView tvCoreTitle;

  @NonNull
  public final TextView tvHwid;

  @NonNull
  public final TextView tvHwidStatus;

  @NonNull
  public final TextView tvVersion;

  private ActivityAboutBinding(@NonNull ScrollView rootView, @NonNull ImageView ivAppIcon,
      @NonNull LinearLayout layoutCore, @NonNull LinearLayout layoutFeedback,
      @NonNull LinearLayout layoutHwid, @NonNull LinearLayout layoutOssLicenses,
      @NonNull LinearLayout layoutPrivacy, @NonNull LinearLayout layoutSite,
      @NonNull LinearLayout layoutSourceCode, @NonNull LinearLayout layoutVersion,
      @NonNull TextView tvAppId, @NonNull TextView tvCoreSummary, @NonNull TextView tvCoreTitle,
      @NonNull TextView tvHwid, @NonNull TextView tvHwidStatus, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.ivAppIcon = ivAppIcon;
    this.layoutCore = layoutCore;
    this.layoutFeedback = layoutFeedback;
    this.layoutHwid = layoutHwid;
    this.layoutOssLicenses = layoutOssLicenses;
    this.layoutPrivacy = layoutPrivacy;
    this.layoutSite = layoutSite;
    this.layoutSourceCode = layoutSourceCode;
    this.layoutVersion = layoutVersion;
    this.tvAppId = tvAppId;
    this.tvCoreSummary = tvCoreSummary;
    this.tvCoreTitle = tvCoreTitle;
    this.tvHwid = tvHwid;
    this.tvHwidStatus = tvHwidStatus;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach, so the root comes back with no layout params from a
   * container and is not added to one.
   */
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so the parent only supplies layout params and the
    // attaching is done below through addView. When attachToParent is true, parent must not be
    // null, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new tree whether or not it was attached, so if a view is missing the
    // exception comes after any addView has already happened.
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in alphabetical order of the ids, from iv_app_icon to tv_version, and id is set
    // before each one. So if both layout_core and tv_hwid were absent, the error would name
    // layout_core.
    missingId: {
      id = R.id.iv_app_icon;
      // findChildViewById returns null rather than throwing when no view under the root has the
      // id. The assignment to ImageView throws ClassCastException if the id belongs to a view of
      // another class.
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.layout_core;
      LinearLayout layoutCore = ViewBindings.findChildViewById(rootView, id);
      if (layoutCore == null) {
        break missingId;
      }

      id = R.id.layout_feedback;
      LinearLayout layoutFeedback = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeedback == null) {
        break missingId;
      }

      id = R.id.layout_hwid;
      LinearLayout layoutHwid = ViewBindings.findChildViewById(rootView, id);
      if (layoutHwid == null) {
        break missingId;
      }

      id = R.id.layout_oss_licenses;
      LinearLayout layoutOssLicenses = ViewBindings.findChildViewById(rootView, id);
      if (layoutOssLicenses == null) {
        break missingId;
      }

      id = R.id.layout_privacy;
      LinearLayout layoutPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrivacy == null) {
        break missingId;
      }

      id = R.id.layout_site;
      LinearLayout layoutSite = ViewBindings.findChildViewById(rootView, id);
      if (layoutSite == null) {
        break missingId;
      }

      id = R.id.layout_source_code;
      LinearLayout layoutSourceCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutSourceCode == null) {
        break missingId;
      }

      id = R.id.layout_version;
      LinearLayout layoutVersion = ViewBindings.findChildViewById(rootView, id);
      if (layoutVersion == null) {
        break missingId;
      }

      id = R.id.tv_app_id;
      TextView tvAppId = ViewBindings.findChildViewById(rootView, id);
      if (tvAppId == null) {
        break missingId;
      }

      id = R.id.tv_core_summary;
      TextView tvCoreSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvCoreSummary == null) {
        break missingId;
      }

      id = R.id.tv_core_title;
      TextView tvCoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCoreTitle == null) {
        break missingId;
      }

      id = R.id.tv_hwid;
      TextView tvHwid = ViewBindings.findChildViewById(rootView, id);
      if (tvHwid == null) {
        break missingId;
      }

      id = R.id.tv_hwid_status;
      TextView tvHwidStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvHwidStatus == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups found a view; the cast requires the layout's root to
      // be a ScrollView.
      return new ActivityAboutBinding((ScrollView) rootView, ivAppIcon, layoutCore, layoutFeedback,
          layoutHwid, layoutOssLicenses, layoutPrivacy, layoutSite, layoutSourceCode, layoutVersion,
          tvAppId, tvCoreSummary, tvCoreTitle, tvHwid, tvHwidStatus, tvVersion);
    }
    // Reached only through a break, with id still holding the lookup that failed. getResourceName
    // turns that number into a package:type/entry name, for example one ending in id/tv_hwid, so
    // the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
