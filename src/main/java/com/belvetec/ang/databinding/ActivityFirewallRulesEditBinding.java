/*
 * Gives typed access to the views of the activity_firewall_rules_edit layout by holding each one
 * in a final field. Both inflate methods end in bind, which can also be called on a root the
 * caller inflated itself. The lookups cover twelve views: four chip groups, four edit texts and
 * four input layouts. bind checks them in a fixed order and stops at the first one absent,
 * throwing with that view's resource name; only when all are present does it build the binding.
 * getRoot returns the top view, which must be a ScrollView.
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

/**
 * Every public field is non-null once built, since bind constructs instances only after all twelve
 * lookups succeed.
 */
public final class ActivityFirewallRulesEditBinding implements ViewBinding {
  /**
   * Top view of the layout, private and returned by getRoot typed as ScrollView.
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

  /**
   * Private constructor; bind supplies it only arguments that have passed a null check.
   */
  private ActivityFirewallRulesEditBinding(@NonNull ScrollView rootView,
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
  public static ActivityFirewallRulesEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirewallRulesEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the returned view is the layout root that bind expects. A true
    // value would return the parent, and bind would search and cast the wrong view. The parent
    // only supplies layout params here.
    View root = inflater.inflate(R.layout.activity_firewall_rules_edit, parent, false);
    // Attaching requires a non-null parent; a null parent with attachToParent true throws
    // NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirewallRulesEditBinding bind(@NonNull View rootView) {
    // Each lookup that fails leaves the block with its id kept for the error message.
    int id;
    // Breaking out of this labeled block jumps past the constructor to the error path, with id
    // left at the failing lookup.
    missingId: {
      id = R.id.chips_domain_block;
      // The lookup result is cast to ChipGroup on assignment, so a view with this id but another
      // class throws ClassCastException rather than counting as missing.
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

      // Requires the root to be a ScrollView; any other root class throws ClassCastException here,
      // after all twelve lookups have passed.
      return new ActivityFirewallRulesEditBinding((ScrollView) rootView, chipsDomainBlock,
          chipsDomainTrust, chipsIpBlock, chipsIpTrust, etDomainBlock, etDomainTrust, etIpBlock,
          etIpTrust, tilDomainBlock, tilDomainTrust, tilIpBlock, tilIpTrust);
    }
    // Because the checks run in order, only the first missing view is named. If both et_ip_block
    // and til_ip_trust are absent, the message names et_ip_block, since it is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the full resource name appended after the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
