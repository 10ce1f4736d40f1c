/*
 * Binds the routing-rule edit layout to typed fields, so callers reach its lock switch, text
 * inputs, the two ExpertGeoTagInputView fields and the outbound-tag dropdown without repeated
 * lookups. There are two ways to get an instance: inflate builds the view tree and hands its root
 * to bind, or bind can be called directly on a root that was already inflated. bind resolves every
 * required child by ID in a fixed order. It either returns a fully populated instance or throws,
 * so no public field is ever null. The layout root must be a ScrollView.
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

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belvetec.ang.R;
import com.belvetec.ang.ui.widget.ExpertGeoTagInputView;

/**
 * Instances do not change after construction: every field is final and is set once by the private
 * constructor, which only bind calls.
 */
public final class ActivityRoutingEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialSwitch chkLocked;

  @NonNull
  public final ExpertGeoTagInputView etDomain;

  @NonNull
  public final ExpertGeoTagInputView etIp;

  @NonNull
  public final TextInputEditText etNetwork;

  @NonNull
  public final TextInputEditText etPort;

  @NonNull
  public final TextInputEditText etProcess;

  @NonNull
  public final TextInputEditText etProtocol;

  @NonNull
  public final TextInputEditText etRemarks;

  @NonNull
  public final MaterialAutoCompleteTextView spOutboundTag;

  @NonNull
  public final TextInputLayout tilOutboundTag;

  @NonNull
  public final TextInputLayout tilProcess;

  private ActivityRoutingEditBinding(@NonNull ScrollView rootView, @NonNull MaterialSwitch chkLocked,
      @NonNull ExpertGeoTagInputView etDomain, @NonNull ExpertGeoTagInputView etIp,
      @NonNull TextInputEditText etNetwork, @NonNull TextInputEditText etPort,
      @NonNull TextInputEditText etProcess, @NonNull TextInputEditText etProtocol,
      @NonNull TextInputEditText etRemarks, @NonNull MaterialAutoCompleteTextView spOutboundTag,
      @NonNull TextInputLayout tilOutboundTag, @NonNull TextInputLayout tilProcess) {
    this.rootView = rootView;
    this.chkLocked = chkLocked;
    this.etDomain = etDomain;
    this.etIp = etIp;
    this.etNetwork = etNetwork;
    this.etPort = etPort;
    this.etProcess = etProcess;
    this.etProtocol = etProtocol;
    this.etRemarks = etRemarks;
    this.spOutboundTag = spOutboundTag;
    this.tilOutboundTag = tilOutboundTag;
    this.tilProcess = tilProcess;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same object that bind received, cast to ScrollView, so it is the top of the
    // inflated tree.
    return rootView;
  }

  @NonNull
  public static ActivityRoutingEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the XML layout params on the root are not applied and the root is left
    // detached; attaching it is the caller's job.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoutingEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes resolve against it. Attaching
    // happens by hand below, which means attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_routing_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoutingEditBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup, so when a lookup fails and the labeled block is left,
    // id still names the view that was missing.
    int id;
    missingId: {
      id = R.id.chk_locked;
      // findChildViewById searches the root's descendants but not the root itself. A null result
      // means no descendant has this ID. A view with the ID but of another type fails at this
      // assignment with ClassCastException.
      MaterialSwitch chkLocked = ViewBindings.findChildViewById(rootView, id);
      if (chkLocked == null) {
        break missingId;
      }

      id = R.id.et_domain;
      ExpertGeoTagInputView etDomain = ViewBindings.findChildViewById(rootView, id);
      if (etDomain == null) {
        break missingId;
      }

      id = R.id.et_ip;
      ExpertGeoTagInputView etIp = ViewBindings.findChildViewById(rootView, id);
      if (etIp == null) {
        break missingId;
      }

      id = R.id.et_network;
      TextInputEditText etNetwork = ViewBindings.findChildViewById(rootView, id);
      if (etNetwork == null) {
        break missingId;
      }

      id = R.id.et_port;
      TextInputEditText etPort = ViewBindings.findChildViewById(rootView, id);
      if (etPort == null) {
        break missingId;
      }

      id = R.id.et_process;
      TextInputEditText etProcess = ViewBindings.findChildViewById(rootView, id);
      if (etProcess == null) {
        break missingId;
      }

      id = R.id.et_protocol;
      TextInputEditText etProtocol = ViewBindings.findChildViewById(rootView, id);
      if (etProtocol == null) {
        break missingId;
      }

      id = R.id.et_remarks;
      TextInputEditText etRemarks = ViewBindings.findChildViewById(rootView, id);
      if (etRemarks == null) {
        break missingId;
      }

      id = R.id.sp_outbound_tag;
      MaterialAutoCompleteTextView spOutboundTag = ViewBindings.findChildViewById(rootView, id);
      if (spOutboundTag == null) {
        break missingId;
      }

      id = R.id.til_outbound_tag;
      TextInputLayout tilOutboundTag = ViewBindings.findChildViewById(rootView, id);
      if (tilOutboundTag == null) {
        break missingId;
      }

      id = R.id.til_process;
      TextInputLayout tilProcess = ViewBindings.findChildViewById(rootView, id);
      if (tilProcess == null) {
        break missingId;
      }

      // This line is reached only when all eleven lookups succeed. The root is cast rather than
      // looked up, so a layout whose root is not a ScrollView fails here.
      return new ActivityRoutingEditBinding((ScrollView) rootView, chkLocked, etDomain, etIp,
          etNetwork, etPort, etProcess, etProtocol, etRemarks, spOutboundTag, tilOutboundTag,
          tilProcess);
    }
    // Example: if chk_locked and et_domain resolve but et_ip does not, id still holds R.id.et_ip,
    // so the message gives that entry's full resource name. Views later in the order are never
    // checked, so only the first missing ID is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
