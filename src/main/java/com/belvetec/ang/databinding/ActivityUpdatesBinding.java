/*
 * Binds the update-settings layout: primary and secondary buttons, a status card with an icon,
 * status title, subtitle and notes text, a download progress bar, a history container with its
 * label, and five switch rows. Each switch row is an included layout and gets its own
 * LayoutUpdateSwitchRowBinding, so callers reach a row's inner views through fields such as
 * rowAutoCheck. bind resolves the fifteen children in a fixed order and binds each row as soon as
 * its container is found. It either returns a complete instance or throws for the first missing
 * ID. The layout root must be a NestedScrollView.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.belvetec.ang.R;

public final class ActivityUpdatesBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnPrimary;

  /**
   * Typed as a plain Button, unlike btnPrimary, so Material-specific button API needs a cast.
   */
  @NonNull
  public final Button btnSecondary;

  @NonNull
  public final MaterialCardView cardStatus;

  @NonNull
  public final ImageView ivStatus;

  /**
   * Typed as a LinearLayout, so its contents are handled as ordinary child views rather than
   * through an adapter.
   */
  @NonNull
  public final LinearLayout listHistory;

  @NonNull
  public final LinearProgressIndicator progressDownload;

  /**
   * Holds a nested binding that bind builds from the row's container view, not the view itself.
   * The other four row fields follow the same pattern.
   */
  @NonNull
  public final LayoutUpdateSwitchRowBinding rowAutoCheck;

  @NonNull
  public final LayoutUpdateSwitchRowBinding rowAutoDownload;

  @NonNull
  public final LayoutUpdateSwitchRowBinding rowAutoInstall;

  @NonNull
  public final LayoutUpdateSwitchRowBinding rowBeta;

  @NonNull
  public final LayoutUpdateSwitchRowBinding rowWifiOnly;

  @NonNull
  public final TextView tvHistoryLabel;

  @NonNull
  public final TextView tvStatusNotes;

  @NonNull
  public final TextView tvStatusSubtitle;

  @NonNull
  public final TextView tvStatusTitle;

  private ActivityUpdatesBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnPrimary, @NonNull Button btnSecondary,
      @NonNull MaterialCardView cardStatus, @NonNull ImageView ivStatus,
      @NonNull LinearLayout listHistory, @NonNull LinearProgressIndicator progressDownload,
      @NonNull LayoutUpdateSwitchRowBinding rowAutoCheck,
      @NonNull LayoutUpdateSwitchRowBinding rowAutoDownload,
      @NonNull LayoutUpdateSwitchRowBinding rowAutoInstall,
      @NonNull LayoutUpdateSwitchRowBinding rowBeta, @NonNull LayoutUpdateSwitchRowBinding rowWifiOnly,
      @NonNull TextView tvHistoryLabel, @NonNull TextView tvStatusNotes,
      @NonNull TextView tvStatusSubtitle, @NonNull TextView tvStatusTitle) {
    this.rootView = rootView;
    this.btnPrimary = btnPrimary;
    this.btnSecondary = btnSecondary;
    this.cardStatus = cardStatus;
    this.ivStatus = ivStatus;
    this.listHistory = listHistory;
    this.progressDownload = progressDownload;
    this.rowAutoCheck = rowAutoCheck;
    this.rowAutoDownload = rowAutoDownload;
    this.rowAutoInstall = rowAutoInstall;
    this.rowBeta = rowBeta;
    this.rowWifiOnly = rowWifiOnly;
    this.tvHistoryLabel = tvHistoryLabel;
    this.tvStatusNotes = tvStatusNotes;
    this.tvStatusSubtitle = tvStatusSubtitle;
    this.tvStatusTitle = tvStatusTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdatesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so the root's XML layout params are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to resolve layout params. attachToParent true adds the root by hand
    // and so needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_updates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdatesBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being looked up, so the failure path can name it.
    int id;
    missingId: {
      id = R.id.btn_primary;
      MaterialButton btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.btn_secondary;
      Button btnSecondary = ViewBindings.findChildViewById(rootView, id);
      if (btnSecondary == null) {
        break missingId;
      }

      id = R.id.card_status;
      MaterialCardView cardStatus = ViewBindings.findChildViewById(rootView, id);
      if (cardStatus == null) {
        break missingId;
      }

      id = R.id.iv_status;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.list_history;
      LinearLayout listHistory = ViewBindings.findChildViewById(rootView, id);
      if (listHistory == null) {
        break missingId;
      }

      id = R.id.progress_download;
      LinearProgressIndicator progressDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressDownload == null) {
        break missingId;
      }

      id = R.id.row_auto_check;
      // The row is found as a plain View because only its container is needed here. Its inner
      // views are resolved by the nested bind on the next line.
      View rowAutoCheck = ViewBindings.findChildViewById(rootView, id);
      if (rowAutoCheck == null) {
        break missingId;
      }
      // This runs before the next lookup, so row bindings are built in field order. An exception
      // from this call propagates straight out of bind instead of taking the missing-id path
      // below.
      LayoutUpdateSwitchRowBinding binding_rowAutoCheck = LayoutUpdateSwitchRowBinding.bind(rowAutoCheck);

      id = R.id.row_auto_download;
      View rowAutoDownload = ViewBindings.findChildViewById(rootView, id);
      if (rowAutoDownload == null) {
        break missingId;
      }
      LayoutUpdateSwitchRowBinding binding_rowAutoDownload = LayoutUpdateSwitchRowBinding.bind(rowAutoDownload);

      id = R.id.row_auto_install;
      View rowAutoInstall = ViewBindings.findChildViewById(rootView, id);
      if (rowAutoInstall == null) {
        break missingId;
      }
      LayoutUpdateSwitchRowBinding binding_rowAutoInstall = LayoutUpdateSwitchRowBinding.bind(rowAutoInstall);

      id = R.id.row_beta;
      View rowBeta = ViewBindings.findChildViewById(rootView, id);
      if (rowBeta == null) {
        break missingId;
      }
      LayoutUpdateSwitchRowBinding binding_rowBeta = LayoutUpdateSwitchRowBinding.bind(rowBeta);

      id = R.id.row_wifi_only;
      View rowWifiOnly = ViewBindings.findChildViewById(rootView, id);
      if (rowWifiOnly == null) {
        break missingId;
      }
      LayoutUpdateSwitchRowBinding binding_rowWifiOnly = LayoutUpdateSwitchRowBinding.bind(rowWifiOnly);

      id = R.id.tv_history_label;
      TextView tvHistoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryLabel == null) {
        break missingId;
      }

      id = R.id.tv_status_notes;
      TextView tvStatusNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusNotes == null) {
        break missingId;
      }

      id = R.id.tv_status_subtitle;
      TextView tvStatusSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_status_title;
      TextView tvStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusTitle == null) {
        break missingId;
      }

      // Receives the five row bindings, not the row views found above. The root cast requires a
      // NestedScrollView.
      return new ActivityUpdatesBinding((NestedScrollView) rootView, btnPrimary, btnSecondary,
          cardStatus, ivStatus, listHistory, progressDownload, binding_rowAutoCheck,
          binding_rowAutoDownload, binding_rowAutoInstall, binding_rowBeta, binding_rowWifiOnly,
          tvHistoryLabel, tvStatusNotes, tvStatusSubtitle, tvStatusTitle);
    }
    // Example: with btn_primary present and btn_secondary absent, id still holds
    // R.id.btn_secondary, so that name is reported. No later view, row or otherwise, is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
