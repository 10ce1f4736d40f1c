/*
 * Binds the activity_url_scheme layout, whose FrameLayout root holds one
 * CircularProgressIndicator, progressImport. inflate builds the view tree and hands the root to
 * bind. bind returns an instance only when the indicator is found among the root's descendants,
 * and throws naming its ID otherwise.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.belvetec.ang.R;

public final class ActivityUrlSchemeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircularProgressIndicator progressImport;

  private ActivityUrlSchemeBinding(@NonNull FrameLayout rootView,
      @NonNull CircularProgressIndicator progressImport) {
    this.rootView = rootView;
    this.progressImport = progressImport;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUrlSchemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUrlSchemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent only for layout params. attachToParent true adds the root manually and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_url_scheme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUrlSchemeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById does not match the root itself, so the indicator must sit below the
      // FrameLayout, not be the root.
      id = R.id.progress_import;
      CircularProgressIndicator progressImport = ViewBindings.findChildViewById(rootView, id);
      if (progressImport == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of any type other than FrameLayout
      // throws ClassCastException.
      return new ActivityUrlSchemeBinding((FrameLayout) rootView, progressImport);
    }
    // Only one lookup exists, so this path always reports the progress_import entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
