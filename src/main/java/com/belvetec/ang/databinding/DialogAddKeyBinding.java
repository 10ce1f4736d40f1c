/*
 * Inflates or wraps the dialog_add_key layout and exposes its NestedScrollView root and seven
 * required child views as final, non-null fields. Both inflate overloads end in bind, which is the
 * only place children are found by ID. A binding is therefore either fully populated, or creating
 * it throws an exception naming the first absent ID. The constructor is private, so instances come
 * only from bind, and no field is reassigned afterwards.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belvetec.ang.R;

public final class DialogAddKeyBinding implements ViewBinding {
  /**
   * Typed as NestedScrollView so getRoot can return the concrete type. Because bind casts the
   * given root to this type, a layout with a different top element fails with ClassCastException
   * even after every child was found.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final MaterialButton btnEnableCamera;

  @NonNull
  public final TextInputEditText etKeyInput;

  @NonNull
  public final LinearLayout layoutCameraPlaceholder;

  @NonNull
  public final PreviewView previewCamera;

  @NonNull
  public final TextInputLayout tilKeyInput;

  @NonNull
  public final TextView tvCameraStatus;

  private DialogAddKeyBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnContinue, @NonNull MaterialButton btnEnableCamera,
      @NonNull TextInputEditText etKeyInput, @NonNull LinearLayout layoutCameraPlaceholder,
      @NonNull PreviewView previewCamera, @NonNull TextInputLayout tilKeyInput,
      @NonNull TextView tvCameraStatus) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnEnableCamera = btnEnableCamera;
    this.etKeyInput = etKeyInput;
    this.layoutCameraPlaceholder = layoutCameraPlaceholder;
    this.previewCamera = previewCamera;
    this.tilKeyInput = tilKeyInput;
    this.tvCameraStatus = tvCameraStatus;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddKeyBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given LayoutParams built from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always declined in the inflate call, so the parent only supplies layout params
    // and the addView below does the attaching. When attachToParent is true, a null parent throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.dialog_add_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddKeyBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Each id assignment comes before its lookup, so when a break leaves the block, id still
      // holds the ID that failed. Reordering these steps changes which name is reported.
      id = R.id.btn_continue;
      MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btn_enable_camera;
      MaterialButton btnEnableCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnEnableCamera == null) {
        break missingId;
      }

      id = R.id.et_key_input;
      TextInputEditText etKeyInput = ViewBindings.findChildViewById(rootView, id);
      if (etKeyInput == null) {
        break missingId;
      }

      id = R.id.layout_camera_placeholder;
      LinearLayout layoutCameraPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (layoutCameraPlaceholder == null) {
        break missingId;
      }

      id = R.id.preview_camera;
      PreviewView previewCamera = ViewBindings.findChildViewById(rootView, id);
      if (previewCamera == null) {
        break missingId;
      }

      id = R.id.til_key_input;
      TextInputLayout tilKeyInput = ViewBindings.findChildViewById(rootView, id);
      if (tilKeyInput == null) {
        break missingId;
      }

      id = R.id.tv_camera_status;
      TextView tvCameraStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraStatus == null) {
        break missingId;
      }

      return new DialogAddKeyBinding((NestedScrollView) rootView, btnContinue, btnEnableCamera,
          etKeyInput, layoutCameraPlaceholder, previewCamera, tilKeyInput, tvCameraStatus);
    }
    // getResourceName returns the package:type/entry form. For example, an absent btn_continue
    // yields a message ending in :id/btn_continue.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
