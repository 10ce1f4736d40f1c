/*
 * Inflates or wraps the fragment_firewall_targets layout and exposes twelve views as final,
 * non-null fields. For each of the domain-block, domain-trust, IP-block and IP-trust names there
 * is one ChipGroup, one TextInputEditText and one TextInputLayout. Both inflate overloads produce
 * the view tree and pass it to bind, which checks every ID before the private constructor is
 * reached. The root must be a ScrollView, as both the field type and the cast in bind require.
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

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belvetec.ang.R;

public final class FragmentFirewallTargetsBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view handed to bind, not a looked-up child, so it needs no ID
   * of its own.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ChipGroup chipsDomainBlock;

  @NonNull
  public final ChipGroup chipsDomainTrust;

  @NonNull
  public final ChipGroup chipsIpBlock;

  @NonNull
  public final ChipGroup chipsIpTrust;

  /**
   * Each edit text and its matching til field are looked up independently by ID. Nothing here
   * checks that an edit text actually sits inside the TextInputLayout sharing its name.
   */
  @NonNull
  public final TextInputEditText etDomainBlock;

  @NonNull
  public final TextInputEditText etDomainTrust;

  @NonNull
  public final TextInputEditText etIpBlock;

  @NonNull
  public final TextInputEditText etIpTrust;

  @NonNull
  public final TextInputLayout tilDomainBlock;

  @NonNull
  public final TextInputLayout tilDomainTrust;

  @NonNull
  public final TextInputLayout tilIpBlock;

  @NonNull
  public final TextInputLayout tilIpTrust;

  private FragmentFirewallTargetsBinding(@NonNull ScrollView rootView,
      @NonNull ChipGroup chipsDomainBlock, @NonNull ChipGroup chipsDomainTrust,
      @NonNull ChipGroup chipsIpBlock, @NonNull ChipGroup chipsIpTrust,
      @NonNull TextInputEditText etDomainBlock, @NonNull TextInputEditText etDomainTrust,
      @NonNull TextInputEditText etIpBlock, @NonNull TextInputEditText etIpTrust,
      @NonNull TextInputLayout tilDomainBlock, @NonNull TextInputLayout tilDomainTrust,
      @NonNull TextInputLayout tilIpBlock, @NonNull TextInputLayout tilIpTrust) {
    this.rootView = rootView;
    this.chipsDomainBlock = chipsDomainBlock;
    this.chipsDomainTrust = chipsDomainTrust;
    this.chipsIpBlock = chipsIpBlock;
    this.chipsIpTrust = chipsIpTrust;
    this.etDomainBlock = etDomainBlock;
    this.etDomainTrust = etDomainTrust;
    this.etIpBlock = etIpBlock;
    this.etIpTrust = etIpTrust;
    this.tilDomainBlock = tilDomainBlock;
    this.tilDomainTrust = tilDomainTrust;
    this.tilIpBlock = tilIpBlock;
    this.tilIpTrust = tilIpTrust;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFirewallTargetsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the view stays detached, and the root's XML layout
    // params are dropped because no parent is supplied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFirewallTargetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the ScrollView itself rather than the parent, so bind can cast
    // it. addView then attaches it, and a null parent with attachToParent true fails with
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_firewall_targets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFirewallTargetsBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookups are sorted by ID name, which groups them as chips, then et, then til. For example,
      // if both et_ip_block and til_domain_block are absent, et_ip_block is reported because it is
      // tried first.
      id = R.id.chips_domain_block;
      ChipGroup chipsDomainBlock = ViewBindings.findChildViewById(rootView, id);
      if (chipsDomainBlock == null) {
        break missingId;
      }

      id = R.id.chips_domain_trust;
      ChipGroup chipsDomainTrust = ViewBindings.findChildViewById(rootView, id);
      if (chipsDomainTrust == null) {
        break missingId;
      }

      id = R.id.chips_ip_block;
      ChipGroup chipsIpBlock = ViewBindings.findChildViewById(rootView, id);
      if (chipsIpBlock == null) {
        break missingId;
      }

      id = R.id.chips_ip_trust;
      ChipGroup chipsIpTrust = ViewBindings.findChildViewById(rootView, id);
      if (chipsIpTrust == null) {
        break missingId;
      }

      id = R.id.et_domain_block;
      TextInputEditText etDomainBlock = ViewBindings.findChildViewById(rootView, id);
      if (etDomainBlock == null) {
        break missingId;
      }

      id = R.id.et_domain_trust;
      TextInputEditText etDomainTrust = ViewBindings.findChildViewById(rootView, id);
      if (etDomainTrust == null) {
        break missingId;
      }

      id = R.id.et_ip_block;
      TextInputEditText etIpBlock = ViewBindings.findChildViewById(rootView, id);
      if (etIpBlock == null) {
        break missingId;
      }

      id = R.id.et_ip_trust;
      TextInputEditText etIpTrust = ViewBindings.findChildViewById(rootView, id);
      if (etIpTrust == null) {
        break missingId;
      }

      id = R.id.til_domain_block;
      TextInputLayout tilDomainBlock = ViewBindings.findChildViewById(rootView, id);
      if (tilDomainBlock == null) {
        break missingId;
      }

      id = R.id.til_domain_trust;
      TextInputLayout tilDomainTrust = ViewBindings.findChildViewById(rootView, id);
      if (tilDomainTrust == null) {
        break missingId;
      }

      id = R.id.til_ip_block;
      TextInputLayout tilIpBlock = ViewBindings.findChildViewById(rootView, id);
      if (tilIpBlock == null) {
        break missingId;
      }

      id = R.id.til_ip_trust;
      TextInputLayout tilIpTrust = ViewBindings.findChildViewById(rootView, id);
      if (tilIpTrust == null) {
        break missingId;
      }

      // The ScrollView cast is the final check after all twelve lookups. A different root element
      // type throws ClassCastException here rather than the missing-view error.
      return new FragmentFirewallTargetsBinding((ScrollView) rootView, chipsDomainBlock,
          chipsDomainTrust, chipsIpBlock, chipsIpTrust, etDomainBlock, etDomainTrust, etIpBlock,
          etIpTrust, tilDomainBlock, tilDomainTrust, tilIpBlock, tilIpTrust);
    }
    // id still holds the last assigned ID, the one whose lookup returned null, so the message
    // names exactly that view in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
