/*
 * Binds the proxy-chain layout, which holds a remarks input, a floating add button, a
 * NestedScrollView and a RecyclerView inside a RelativeLayout root. Callers get an instance from
 * inflate or from bind. bind checks all four children in a fixed order and throws for the first
 * one absent, so the public fields are never null after construction.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.belvetec.ang.R;

public final class ActivityServerProxyChainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextInputEditText etRemarks;

  @NonNull
  public final FloatingActionButton fabAddProxyChainMember;

  @NonNull
  public final NestedScrollView mainContent;

  @NonNull
  public final RecyclerView recyclerProxyChainMembers;

  private ActivityServerProxyChainBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputEditText etRemarks, @NonNull FloatingActionButton fabAddProxyChainMember,
      @NonNull NestedScrollView mainContent, @NonNull RecyclerView recyclerProxyChainMembers) {
    this.rootView = rootView;
    this.etRemarks = etRemarks;
    this.fabAddProxyChainMember = fabAddProxyChainMember;
    this.mainContent = mainContent;
    this.recyclerProxyChainMembers = recyclerProxyChainMembers;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerProxyChainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and its own XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerProxyChainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done separately and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_server_proxy_chain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerProxyChainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order. Reordering them changes which ID is reported when several are
      // missing.
      id = R.id.et_remarks;
      TextInputEditText etRemarks = ViewBindings.findChildViewById(rootView, id);
      if (etRemarks == null) {
        break missingId;
      }

      id = R.id.fab_add_proxy_chain_member;
      FloatingActionButton fabAddProxyChainMember = ViewBindings.findChildViewById(rootView, id);
      if (fabAddProxyChainMember == null) {
        break missingId;
      }

      // findChildViewById skips the root, so main_content has to be a descendant of the
      // RelativeLayout for this lookup to succeed.
      id = R.id.main_content;
      NestedScrollView mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.recycler_proxy_chain_members;
      RecyclerView recyclerProxyChainMembers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerProxyChainMembers == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityServerProxyChainBinding((RelativeLayout) rootView, etRemarks,
          fabAddProxyChainMember, mainContent, recyclerProxyChainMembers);
    }
    // id still holds the ID of the lookup that failed. Its full resource name goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
