/*
 * Binds the add-subscription sheet: a NestedScrollView root holding three MaterialCardViews, for
 * clipboard, manual and scan, each with a title and a summary TextView. The inflate overloads
 * build the tree and pass its root to bind. bind resolves the nine children by id in a fixed order
 * and throws on the first missing one. Only when all nine are present is the root cast and the
 * instance built. All fields are final, so a binding keeps the views it was made with.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.belvetec.ang.R;

public final class SheetAddSubscriptionBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialCardView cardClipboard;

  @NonNull
  public final MaterialCardView cardManual;

  @NonNull
  public final MaterialCardView cardScan;

  @NonNull
  public final TextView tvClipboardSummary;

  @NonNull
  public final TextView tvClipboardTitle;

  @NonNull
  public final TextView tvManualSummary;

  @NonNull
  public final TextView tvManualTitle;

  @NonNull
  public final TextView tvScanSummary;

  @NonNull
  public final TextView tvScanTitle;

  private SheetAddSubscriptionBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView cardClipboard, @NonNull MaterialCardView cardManual,
      @NonNull MaterialCardView cardScan, @NonNull TextView tvClipboardSummary,
      @NonNull TextView tvClipboardTitle, @NonNull TextView tvManualSummary,
      @NonNull TextView tvManualTitle, @NonNull TextView tvScanSummary,
      @NonNull TextView tvScanTitle) {
    this.rootView = rootView;
    this.cardClipboard = cardClipboard;
    this.cardManual = cardManual;
    this.cardScan = cardScan;
    this.tvClipboardSummary = tvClipboardSummary;
    this.tvClipboardTitle = tvClipboardTitle;
    this.tvManualSummary = tvManualSummary;
    this.tvManualTitle = tvManualTitle;
    this.tvScanSummary = tvScanSummary;
    this.tvScanTitle = tvScanTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetAddSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetAddSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by the explicit addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.sheet_add_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetAddSubscriptionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Checks run cards first (clipboard, manual, scan), then the six text views as clipboard
      // summary and title, manual summary and title, scan summary and title. This order decides
      // which id an error names.
      id = R.id.card_clipboard;
      MaterialCardView cardClipboard = ViewBindings.findChildViewById(rootView, id);
      if (cardClipboard == null) {
        break missingId;
      }

      id = R.id.card_manual;
      MaterialCardView cardManual = ViewBindings.findChildViewById(rootView, id);
      if (cardManual == null) {
        break missingId;
      }

      id = R.id.card_scan;
      MaterialCardView cardScan = ViewBindings.findChildViewById(rootView, id);
      if (cardScan == null) {
        break missingId;
      }

      // Example: if both tv_clipboard_summary and tv_scan_title are absent, the block exits here
      // with id set to R.id.tv_clipboard_summary. tv_scan_title is never reached, so only the
      // first is reported.
      id = R.id.tv_clipboard_summary;
      TextView tvClipboardSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvClipboardSummary == null) {
        break missingId;
      }

      id = R.id.tv_clipboard_title;
      TextView tvClipboardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvClipboardTitle == null) {
        break missingId;
      }

      id = R.id.tv_manual_summary;
      TextView tvManualSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvManualSummary == null) {
        break missingId;
      }

      id = R.id.tv_manual_title;
      TextView tvManualTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvManualTitle == null) {
        break missingId;
      }

      id = R.id.tv_scan_summary;
      TextView tvScanSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvScanSummary == null) {
        break missingId;
      }

      id = R.id.tv_scan_title;
      TextView tvScanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScanTitle == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a root that is not a NestedScrollView surfaces as a
      // ClassCastException only when every child exists.
      return new SheetAddSubscriptionBinding((NestedScrollView) rootView, cardClipboard,
          cardManual, cardScan, tvClipboardSummary, tvClipboardTitle, tvManualSummary, tvManualTitle,
          tvScanSummary, tvScanTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The name is resolved through the root's Resources, so the reported id appears in the
    // package:type/entry form of that id's entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
