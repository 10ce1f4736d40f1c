/*
 * Holds references to an update release card: a header row plus version, date and notes text views
 * inside a MaterialCardView root. inflate loads item_update_release and passes its root to bind.
 * bind finds the four children in order and builds the holder, or throws on the first one missing.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.belvetec.ang.R;

public final class ItemUpdateReleaseBinding implements ViewBinding {
  /**
   * Private, so callers reach the card only through getRoot, which returns it with its concrete
   * type.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout rowHeader;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final TextView tvVersion;

  private ItemUpdateReleaseBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout rowHeader, @NonNull TextView tvDate, @NonNull TextView tvNotes,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.rowHeader = rowHeader;
    this.tvDate = tvDate;
    this.tvNotes = tvNotes;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUpdateReleaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUpdateReleaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed on. Adding through addView afterwards means the inflater
    // returns the card, not the parent.
    View root = inflater.inflate(R.layout.item_update_release, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUpdateReleaseBinding bind(@NonNull View rootView) {
    int id;
    // Checks run row_header, tv_date, tv_notes, tv_version in that order, and the error names only
    // the earliest missing one.
    missingId: {
      id = R.id.row_header;
      LinearLayout rowHeader = ViewBindings.findChildViewById(rootView, id);
      if (rowHeader == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_notes;
      TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvNotes == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      return new ItemUpdateReleaseBinding((MaterialCardView) rootView, rowHeader, tvDate,
          tvNotes, tvVersion);
    }
    // For example, a card lacking tv_version passes three lookups and breaks on the fourth. This
    // line resolves that id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
