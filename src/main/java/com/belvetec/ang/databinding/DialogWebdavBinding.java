/*
 * Inflates or wraps the dialog_webdav layout, a ScrollView with four TextInputEditText fields, and
 * hands those fields out as final, non-null references. inflate builds the view tree and delegates
 * to bind. bind resolves every field by ID before the private constructor runs, so no binding
 * exists with a field missing.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.belvetec.ang.R;

public final class DialogWebdavBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText etWebdavPass;

  @NonNull
  public final TextInputEditText etWebdavRemotePath;

  @NonNull
  public final TextInputEditText etWebdavUrl;

  @NonNull
  public final TextInputEditText etWebdavUser;

  private DialogWebdavBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText etWebdavPass, @NonNull TextInputEditText etWebdavRemotePath,
      @NonNull TextInputEditText etWebdavUrl, @NonNull TextInputEditText etWebdavUser) {
    this.rootView = rootView;
    this.etWebdavPass = etWebdavPass;
    this.etWebdavRemotePath = etWebdavRemotePath;
    this.etWebdavUrl = etWebdavUrl;
    this.etWebdavUser = etWebdavUser;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebdavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebdavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the inflated root rather than the parent, which bind needs for
    // its ScrollView cast. The parent only lends layout params, and addView does any attaching.
    View root = inflater.inflate(R.layout.dialog_webdav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebdavBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The four lookups run in ID-name order, and the first one that returns null decides which
      // name appears in the exception.
      id = R.id.et_webdav_pass;
      TextInputEditText etWebdavPass = ViewBindings.findChildViewById(rootView, id);
      if (etWebdavPass == null) {
        break missingId;
      }

      id = R.id.et_webdav_remote_path;
      TextInputEditText etWebdavRemotePath = ViewBindings.findChildViewById(rootView, id);
      if (etWebdavRemotePath == null) {
        break missingId;
      }

      id = R.id.et_webdav_url;
      TextInputEditText etWebdavUrl = ViewBindings.findChildViewById(rootView, id);
      if (etWebdavUrl == null) {
        break missingId;
      }

      id = R.id.et_webdav_user;
      TextInputEditText etWebdavUser = ViewBindings.findChildViewById(rootView, id);
      if (etWebdavUser == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ScrollView. Any other root type throws
      // ClassCastException here, even though all four children were found.
      return new DialogWebdavBinding((ScrollView) rootView, etWebdavPass, etWebdavRemotePath,
          etWebdavUrl, etWebdavUser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception instead of returning null means callers of inflate or bind never
    // receive a partial or null binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
