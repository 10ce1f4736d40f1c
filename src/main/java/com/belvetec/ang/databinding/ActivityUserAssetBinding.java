/*
 * Binds the user-asset layout: two LinearLayout rows for geo auto-update and geo file sources with
 * their summary TextViews, a MaterialSwitch and a RecyclerView. The NestedScrollView root is
 * exposed twice, once through getRoot and once as mainContent. inflate builds the tree and calls
 * bind. bind resolves six children in order, fills mainContent from the root itself, and throws
 * for the first absent ID.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.belvetec.ang.R;

public final class ActivityUserAssetBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout layoutGeoAutoUpdate;

  @NonNull
  public final LinearLayout layoutGeoFilesSources;

  /**
   * This is the same instance as rootView, so either reference reaches the scroll container.
   */
  @NonNull
  public final NestedScrollView mainContent;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialSwitch switchGeoAutoUpdate;

  @NonNull
  public final TextView tvGeoAutoUpdateSummary;

  @NonNull
  public final TextView tvGeoFilesSourcesSummary;

  private ActivityUserAssetBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout layoutGeoAutoUpdate, @NonNull LinearLayout layoutGeoFilesSources,
      @NonNull NestedScrollView mainContent, @NonNull RecyclerView recyclerView,
      @NonNull MaterialSwitch switchGeoAutoUpdate, @NonNull TextView tvGeoAutoUpdateSummary,
      @NonNull TextView tvGeoFilesSourcesSummary) {
    this.rootView = rootView;
    this.layoutGeoAutoUpdate = layoutGeoAutoUpdate;
    this.layoutGeoFilesSources = layoutGeoFilesSources;
    this.mainContent = mainContent;
    this.recyclerView = recyclerView;
    this.switchGeoAutoUpdate = switchGeoAutoUpdate;
    this.tvGeoAutoUpdateSummary = tvGeoAutoUpdateSummary;
    this.tvGeoFilesSourcesSummary = tvGeoFilesSourcesSummary;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserAssetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root's XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params only; attaching by hand requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_user_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserAssetBinding bind(@NonNull View rootView) {
    // Set before each lookup so the failure path can name the missing view.
    int id;
    missingId: {
      id = R.id.layout_geo_auto_update;
      LinearLayout layoutGeoAutoUpdate = ViewBindings.findChildViewById(rootView, id);
      if (layoutGeoAutoUpdate == null) {
        break missingId;
      }

      id = R.id.layout_geo_files_sources;
      LinearLayout layoutGeoFilesSources = ViewBindings.findChildViewById(rootView, id);
      if (layoutGeoFilesSources == null) {
        break missingId;
      }

      // Taken from the root instead of searched for, because findChildViewById only searches
      // descendants. id is left unchanged since no lookup happens, and this step can fail only by
      // ClassCastException.
      NestedScrollView mainContent = (NestedScrollView) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.switch_geo_auto_update;
      MaterialSwitch switchGeoAutoUpdate = ViewBindings.findChildViewById(rootView, id);
      if (switchGeoAutoUpdate == null) {
        break missingId;
      }

      id = R.id.tv_geo_auto_update_summary;
      TextView tvGeoAutoUpdateSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvGeoAutoUpdateSummary == null) {
        break missingId;
      }

      id = R.id.tv_geo_files_sources_summary;
      TextView tvGeoFilesSourcesSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvGeoFilesSourcesSummary == null) {
        break missingId;
      }

      // The root is cast a second time here, so rootView and mainContent end up as the same
      // object.
      return new ActivityUserAssetBinding((NestedScrollView) rootView, layoutGeoAutoUpdate,
          layoutGeoFilesSources, mainContent, recyclerView, switchGeoAutoUpdate,
          tvGeoAutoUpdateSummary, tvGeoFilesSourcesSummary);
    }
    // Example: if layout_geo_auto_update is present but layout_geo_files_sources is absent, id
    // holds the second ID, so that name is reported and recycler_view is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
