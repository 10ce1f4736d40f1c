/*
 * Gives typed access to the views of the activity_logs layout by holding each one in a final
 * field. Both inflate methods end in bind, which can also be called on a root the caller inflated
 * itself. bind checks nine child views by id in a fixed order and throws on the first missing one,
 * naming it. When all are present, it returns a binding whose getRoot is the layout's
 * NestedScrollView.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.belvetec.ang.R;

/**
 * The nine public view fields are non-null for any instance, because bind builds one only after
 * every lookup succeeds.
 */
public final class ActivityLogsBinding implements ViewBinding {
  /**
   * Private top view, returned by getRoot typed as NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialCardView cardStats;

  @NonNull
  public final LinearLayout containerSessions;

  @NonNull
  public final LinearLayout rowAppLog;

  @NonNull
  public final LinearLayout rowLogLevel;

  @NonNull
  public final TextView tvAppLogSummary;

  @NonNull
  public final TextView tvLogLevel;

  @NonNull
  public final TextView tvSessionsEmpty;

  @NonNull
  public final TextView tvStatAverage;

  @NonNull
  public final TextView tvStatSessions;

  /**
   * Only bind calls this, and only after all arguments have been checked for null.
   */
  private ActivityLogsBinding(@NonNull NestedScrollView rootView, @NonNull MaterialCardView cardStats,
      @NonNull LinearLayout containerSessions, @NonNull LinearLayout rowAppLog,
      @NonNull LinearLayout rowLogLevel, @NonNull TextView tvAppLogSummary,
      @NonNull TextView tvLogLevel, @NonNull TextView tvSessionsEmpty,
      @NonNull TextView tvStatAverage, @NonNull TextView tvStatSessions) {
    this.rootView = rootView;
    this.cardStats = cardStats;
    this.containerSessions = containerSessions;
    this.rowAppLog = rowAppLog;
    this.rowLogLevel = rowLogLevel;
    this.tvAppLogSummary = tvAppLogSummary;
    this.tvLogLevel = tvLogLevel;
    this.tvSessionsEmpty = tvSessionsEmpty;
    this.tvStatAverage = tvStatAverage;
    this.tvStatSessions = tvStatSessions;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate hands back the layout root for bind rather than the parent.
    // The parent is used only to build layout params.
    View root = inflater.inflate(R.layout.activity_logs, parent, false);
    // attachToParent true with a null parent makes addView run on null and throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogsBinding bind(@NonNull View rootView) {
    // Each lookup that fails leaves the block with its id kept for the error message.
    int id;
    // Any failed lookup breaks out here to the throw below, with id naming the view that was not
    // found.
    missingId: {
      id = R.id.card_stats;
      MaterialCardView cardStats = ViewBindings.findChildViewById(rootView, id);
      if (cardStats == null) {
        break missingId;
      }

      id = R.id.container_sessions;
      LinearLayout containerSessions = ViewBindings.findChildViewById(rootView, id);
      if (containerSessions == null) {
        break missingId;
      }

      id = R.id.row_app_log;
      LinearLayout rowAppLog = ViewBindings.findChildViewById(rootView, id);
      if (rowAppLog == null) {
        break missingId;
      }

      id = R.id.row_log_level;
      LinearLayout rowLogLevel = ViewBindings.findChildViewById(rootView, id);
      if (rowLogLevel == null) {
        break missingId;
      }

      id = R.id.tv_app_log_summary;
      TextView tvAppLogSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvAppLogSummary == null) {
        break missingId;
      }

      id = R.id.tv_log_level;
      TextView tvLogLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLogLevel == null) {
        break missingId;
      }

      id = R.id.tv_sessions_empty;
      TextView tvSessionsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvSessionsEmpty == null) {
        break missingId;
      }

      id = R.id.tv_stat_average;
      TextView tvStatAverage = ViewBindings.findChildViewById(rootView, id);
      if (tvStatAverage == null) {
        break missingId;
      }

      id = R.id.tv_stat_sessions;
      TextView tvStatSessions = ViewBindings.findChildViewById(rootView, id);
      if (tvStatSessions == null) {
        break missingId;
      }

      // The root must be a NestedScrollView, or this cast throws ClassCastException even though
      // every child was found.
      return new ActivityLogsBinding((NestedScrollView) rootView, cardStats, containerSessions,
          rowAppLog, rowLogLevel, tvAppLogSummary, tvLogLevel, tvSessionsEmpty, tvStatAverage,
          tvStatSessions);
    }
    // Reports the full resource name of the first absent view. For example, a layout missing only
    // tv_stat_average yields a message ending in ":id/tv_stat_average".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
