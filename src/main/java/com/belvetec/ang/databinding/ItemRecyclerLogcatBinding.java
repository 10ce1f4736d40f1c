/*
 * Binds the item_recycler_logcat layout, a LinearLayout with two TextViews, to typed fields.
 * inflate inflates the layout and delegates to bind. bind finds log_content and then log_tag,
 * creating the binding only when both exist.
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

import com.belvetec.ang.R;

public final class ItemRecyclerLogcatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView logContent;

  @NonNull
  public final TextView logTag;

  /**
   * Private, so only bind creates instances and every field is known to be non-null.
   */
  private ItemRecyclerLogcatBinding(@NonNull LinearLayout rootView, @NonNull TextView logContent,
      @NonNull TextView logTag) {
    this.rootView = rootView;
    this.logContent = logContent;
    this.logTag = logTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerLogcatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecyclerLogcatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only for layout params here. addView follows when attachToParent is true, and
    // it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_recycler_logcat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerLogcatBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      // log_content is checked before log_tag, so a layout lacking both reports log_content.
      id = R.id.log_content;
      TextView logContent = ViewBindings.findChildViewById(rootView, id);
      if (logContent == null) {
        break missingId;
      }

      id = R.id.log_tag;
      TextView logTag = ViewBindings.findChildViewById(rootView, id);
      if (logTag == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemRecyclerLogcatBinding((LinearLayout) rootView, logContent, logTag);
    }
    // id holds the ID whose lookup failed, and its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
