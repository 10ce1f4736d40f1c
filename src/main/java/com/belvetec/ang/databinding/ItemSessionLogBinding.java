/*
 * Binds a session log card whose MaterialCardView root holds six text views: address, duration,
 * records, remarks, start time and subscription. Both inflate overloads load item_session_log and
 * pass the result to bind. bind looks up each child by id in that order and builds the holder only
 * when all six exist. Otherwise it throws, naming the first id that is absent.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.belvetec.ang.R;

public final class ItemSessionLogBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. The text fields below are public final and assigned once
   * in the constructor.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvRecords;

  @NonNull
  public final TextView tvRemarks;

  @NonNull
  public final TextView tvStarted;

  @NonNull
  public final TextView tvSubscription;

  private ItemSessionLogBinding(@NonNull MaterialCardView rootView, @NonNull TextView tvAddress,
      @NonNull TextView tvDuration, @NonNull TextView tvRecords, @NonNull TextView tvRemarks,
      @NonNull TextView tvStarted, @NonNull TextView tvSubscription) {
    this.rootView = rootView;
    this.tvAddress = tvAddress;
    this.tvDuration = tvDuration;
    this.tvRecords = tvRecords;
    this.tvRemarks = tvRemarks;
    this.tvStarted = tvStarted;
    this.tvSubscription = tvSubscription;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSessionLogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSessionLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_session_log, parent, false);
    // With attachToParent true the caller must supply a parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSessionLogBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides which id is reported. If both tv_records and tv_started were
    // missing, the error names tv_records because its break fires first.
    missingId: {
      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_records;
      TextView tvRecords = ViewBindings.findChildViewById(rootView, id);
      if (tvRecords == null) {
        break missingId;
      }

      id = R.id.tv_remarks;
      TextView tvRemarks = ViewBindings.findChildViewById(rootView, id);
      if (tvRemarks == null) {
        break missingId;
      }

      id = R.id.tv_started;
      TextView tvStarted = ViewBindings.findChildViewById(rootView, id);
      if (tvStarted == null) {
        break missingId;
      }

      id = R.id.tv_subscription;
      TextView tvSubscription = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscription == null) {
        break missingId;
      }

      // Reached only when none of the six lookups returned null, so every field is non-null as
      // annotated.
      return new ItemSessionLogBinding((MaterialCardView) rootView, tvAddress, tvDuration,
          tvRecords, tvRemarks, tvStarted, tvSubscription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
