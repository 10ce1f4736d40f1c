/*
 * Holds typed, final references to the views of the layout R.layout.fragment_rules, so callers
 * reach them through fields instead of repeated id lookups. Both inflate overloads inflate that
 * layout and pass its root to bind. bind looks up each required child by id in a fixed order and
 * then builds the instance through the private constructor, or throws naming the first id that was
 * not found. The root itself must be a FrameLayout and is stored twice, as rootView and as
 * pageRules. Because every field is final, one instance describes exactly one inflated view tree
 * and has to be rebuilt if the layout is inflated again.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belvetec.ang.R;
import com.belvetec.ang.ui.widget.TileGrid;

/**
 * Implements ViewBinding, so code that only knows that interface can still ask for the root
 * through getRoot. The public fields are the API: each is already resolved and non-null when an
 * instance exists.
 */
public final class FragmentRulesBinding implements ViewBinding {
  /**
   * The inflated layout's root, returned by getRoot. It is the same object as pageRules, because
   * bind passes one cast of its argument to both constructor parameters.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The button fields below are found by id under the root; nothing in this class attaches
   * listeners or reads their state.
   */
  @NonNull
  public final MaterialButton btnAddDomain;

  @NonNull
  public final MaterialButton btnFirewallOpen;

  @NonNull
  public final MaterialButton btnManageGeofiles;

  @NonNull
  public final MaterialButton btnModeExpert;

  @NonNull
  public final MaterialButton btnModeSimple;

  @NonNull
  public final MaterialButton btnRulesMenu;

  @NonNull
  public final MaterialButton btnSimpleAppsChoose;

  @NonNull
  public final MaterialButton btnSimpleAppsMode;

  @NonNull
  public final MaterialButton btnSimpleOther;

  @NonNull
  public final MaterialButton btnSimpleReadyLists;

  /**
   * chipCountries and chipServices are single Chip views, while chipGroupSimpleDomains and
   * groupQuickFilters are ChipGroup containers. Keep the declared types in step with the layout,
   * because bind casts each lookup to these types.
   */
  @NonNull
  public final Chip chipCountries;

  @NonNull
  public final ChipGroup chipGroupSimpleDomains;

  @NonNull
  public final Chip chipServices;

  /**
   * Typed as MaterialAutoCompleteTextView, not as a plain EditText. A layout element of a
   * different class under this id would fail the cast in bind even though the id is present.
   */
  @NonNull
  public final MaterialAutoCompleteTextView etSimpleDomainInput;

  @NonNull
  public final TextInputEditText etTrustedWifiSsids;

  @NonNull
  public final FloatingActionButton fabAddRule;

  @NonNull
  public final ChipGroup groupQuickFilters;

  /**
   * The LinearLayout fields are section containers found by id. Their visibility and contents are
   * managed outside this class.
   */
  @NonNull
  public final LinearLayout layoutDomainStrategy;

  @NonNull
  public final LinearLayout layoutExpertMode;

  @NonNull
  public final LinearLayout layoutSimpleAppsOptions;

  @NonNull
  public final LinearLayout layoutSimpleDomainEditor;

  @NonNull
  public final LinearLayout layoutSimpleMode;

  @NonNull
  public final LinearLayout layoutSimpleModeSummary;

  @NonNull
  public final LinearLayout layoutSimpleOther;

  @NonNull
  public final LinearLayout layoutSimpleReadyLists;

  @NonNull
  public final LinearLayout layoutSimpleRussianApps;

  /**
   * TileGrid is an app widget from com.belvetec.ang.ui.widget. Both fields are found and cast like
   * any other child, so the layout must declare that exact class or a subclass under these ids.
   */
  @NonNull
  public final TileGrid listCountries;

  @NonNull
  public final TileGrid listServices;

  /**
   * Not looked up by id. bind fills it with the root view itself, so it always refers to the same
   * FrameLayout as rootView.
   */
  @NonNull
  public final FrameLayout pageRules;

  /**
   * The list view and the NestedScrollView are both found under the root. This class sets no
   * adapter, layout manager or scroll state on them.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollRules;

  /**
   * Switch fields hold MaterialSwitch instances. The binding only exposes them; any checked-state
   * handling lives with the code that uses the binding.
   */
  @NonNull
  public final MaterialSwitch switchFirewall;

  @NonNull
  public final MaterialSwitch switchScenarioRuDirect;

  @NonNull
  public final MaterialSwitch switchScenarioVpnServices;

  @NonNull
  public final MaterialSwitch switchSimpleRussianApps;

  @NonNull
  public final MaterialSwitch switchTrustedWifi;

  /**
   * tilTrustedWifiSsids and etTrustedWifiSsids are found by separate ids. The binding does not
   * check that one is nested inside the other; it only requires both to exist somewhere under the
   * root.
   */
  @NonNull
  public final TextInputLayout tilTrustedWifiSsids;

  @NonNull
  public final MaterialButtonToggleGroup toggleUiMode;

  /**
   * The TextView fields are output slots for status and summary text. The binding never writes
   * text into them.
   */
  @NonNull
  public final TextView tvDomainStrategySummary;

  @NonNull
  public final TextView tvFirewallSummary;

  @NonNull
  public final TextView tvGeofileGeoipStatus;

  @NonNull
  public final TextView tvGeofileGeositeStatus;

  @NonNull
  public final TextView tvSimpleActivePresets;

  @NonNull
  public final TextView tvSimpleApplyStatus;

  @NonNull
  public final TextView tvSimpleAppsSelected;

  @NonNull
  public final TextView tvSimpleAppsSummary;

  @NonNull
  public final TextView tvSimpleModeInfo;

  @NonNull
  public final TextView tvSimpleModeSubtitle;

  @NonNull
  public final TextView tvSimpleModeTitle;

  @NonNull
  public final TextView tvSimpleTrustedOverride;

  private FragmentRulesBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnAddDomain,
      @NonNull MaterialButton btnFirewallOpen, @NonNull MaterialButton btnManageGeofiles,
      @NonNull MaterialButton btnModeExpert, @NonNull MaterialButton btnModeSimple,
      @NonNull MaterialButton btnRulesMenu, @NonNull MaterialButton btnSimpleAppsChoose,
      @NonNull MaterialButton btnSimpleAppsMode, @NonNull MaterialButton btnSimpleOther,
      @NonNull MaterialButton btnSimpleReadyLists, @NonNull Chip chipCountries,
      @NonNull ChipGroup chipGroupSimpleDomains, @NonNull Chip chipServices,
      @NonNull MaterialAutoCompleteTextView etSimpleDomainInput,
      @NonNull TextInputEditText etTrustedWifiSsids, @NonNull FloatingActionButton fabAddRule,
      @NonNull ChipGroup groupQuickFilters, @NonNull LinearLayout layoutDomainStrategy,
      @NonNull LinearLayout layoutExpertMode, @NonNull LinearLayout layoutSimpleAppsOptions,
      @NonNull LinearLayout layoutSimpleDomainEditor, @NonNull LinearLayout layoutSimpleMode,
      @NonNull LinearLayout layoutSimpleModeSummary, @NonNull LinearLayout layoutSimpleOther,
      @NonNull LinearLayout layoutSimpleReadyLists, @NonNull LinearLayout layoutSimpleRussianApps,
      @NonNull TileGrid listCountries, @NonNull TileGrid listServices, @NonNull FrameLayout pageRules,
      @NonNull RecyclerView recyclerView, @NonNull NestedScrollView scrollRules,
      @NonNull MaterialSwitch switchFirewall, @NonNull MaterialSwitch switchScenarioRuDirect,
      @NonNull MaterialSwitch switchScenarioVpnServices,
      @NonNull MaterialSwitch switchSimpleRussianApps, @NonNull MaterialSwitch switchTrustedWifi,
      @NonNull TextInputLayout tilTrustedWifiSsids,
      @NonNull MaterialButtonToggleGroup toggleUiMode,
      @NonNull TextView tvDomainStrategySummary, @NonNull TextView tvFirewallSummary,
      @NonNull TextView tvGeofileGeoipStatus, @NonNull TextView tvGeofileGeositeStatus,
      @NonNull TextView tvSimpleActivePresets, @NonNull TextView tvSimpleApplyStatus,
      @NonNull TextView tvSimpleAppsSelected, @NonNull TextView tvSimpleAppsSummary,
      @NonNull TextView tvSimpleModeInfo, @NonNull TextView tvSimpleModeSubtitle,
      @NonNull TextView tvSimpleModeTitle, @NonNull TextView tvSimpleTrustedOverride) {
    // Plain stores into final fields. The binding keeps the same view objects for its whole life
    // and never re-reads the tree, so views added or replaced later are not picked up.
    this.rootView = rootView;
    this.btnAddDomain = btnAddDomain;
    this.btnFirewallOpen = btnFirewallOpen;
    this.btnManageGeofiles = btnManageGeofiles;
    this.btnModeExpert = btnModeExpert;
    this.btnModeSimple = btnModeSimple;
    this.btnRulesMenu = btnRulesMenu;
    this.btnSimpleAppsChoose = btnSimpleAppsChoose;
    this.btnSimpleAppsMode = btnSimpleAppsMode;
    this.btnSimpleOther = btnSimpleOther;
    this.btnSimpleReadyLists = btnSimpleReadyLists;
    this.chipCountries = chipCountries;
    this.chipGroupSimpleDomains = chipGroupSimpleDomains;
    this.chipServices = chipServices;
    this.etSimpleDomainInput = etSimpleDomainInput;
    this.etTrustedWifiSsids = etTrustedWifiSsids;
    this.fabAddRule = fabAddRule;
    this.groupQuickFilters = groupQuickFilters;
    this.layoutDomainStrategy = layoutDomainStrategy;
    this.layoutExpertMode = layoutExpertMode;
    this.layoutSimpleAppsOptions = layoutSimpleAppsOptions;
    this.layoutSimpleDomainEditor = layoutSimpleDomainEditor;
    this.layoutSimpleMode = layoutSimpleMode;
    this.layoutSimpleModeSummary = layoutSimpleModeSummary;
    this.layoutSimpleOther = layoutSimpleOther;
    this.layoutSimpleReadyLists = layoutSimpleReadyLists;
    this.layoutSimpleRussianApps = layoutSimpleRussianApps;
    this.listCountries = listCountries;
    this.listServices = listServices;
    this.pageRules = pageRules;
    this.recyclerView = recyclerView;
    this.scrollRules = scrollRules;
    this.switchFirewall = switchFirewall;
    this.switchScenarioRuDirect = switchScenarioRuDirect;
    this.switchScenarioVpnServices = switchScenarioVpnServices;
    this.switchSimpleRussianApps = switchSimpleRussianApps;
    this.switchTrustedWifi = switchTrustedWifi;
    this.tilTrustedWifiSsids = tilTrustedWifiSsids;
    this.toggleUiMode = toggleUiMode;
    this.tvDomainStrategySummary = tvDomainStrategySummary;
    this.tvFirewallSummary = tvFirewallSummary;
    this.tvGeofileGeoipStatus = tvGeofileGeoipStatus;
    this.tvGeofileGeositeStatus = tvGeofileGeositeStatus;
    this.tvSimpleActivePresets = tvSimpleActivePresets;
    this.tvSimpleApplyStatus = tvSimpleApplyStatus;
    this.tvSimpleAppsSelected = tvSimpleAppsSelected;
    this.tvSimpleAppsSummary = tvSimpleAppsSummary;
    this.tvSimpleModeInfo = tvSimpleModeInfo;
    this.tvSimpleModeSubtitle = tvSimpleModeSubtitle;
    this.tvSimpleModeTitle = tvSimpleModeTitle;
    this.tvSimpleTrustedOverride = tvSimpleTrustedOverride;
  }

  /**
   * Satisfies ViewBinding with the covariant FrameLayout type, so callers get the concrete root
   * class without casting.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. With a null parent, LayoutInflater does not turn
   * the root element's layout_ attributes into LayoutParams, so the caller must supply params when
   * it adds the root to a container.
   */
  @NonNull
  public static FragmentRulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Variant that lets a container supply LayoutParams for the root and optionally attach it. When
   * attachToParent is true, parent must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static FragmentRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching is requested. With true,
    // LayoutInflater would return the parent instead of the layout's own root, and bind would then
    // search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_rules, parent, false);
    // The root is added by hand only after inflation, so bind always gets the new FrameLayout. It
    // still gets the parent-derived LayoutParams from the inflate call above.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing id makes bind throw. If attachToParent was true, the root is already in the
    // parent by then, and the exception does not remove it.
    return bind(root);
  }

  /**
   * Accepts any view, not just one from inflate. The argument must be a FrameLayout, and every
   * required id must exist among its descendants with a matching class; otherwise this method
   * throws instead of returning a partial binding.
   */
  @NonNull
  public static FragmentRulesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // A labeled block lets any failed lookup jump straight past the constructor call to the throw
    // at the end. The return inside the block is reached only when every lookup succeeds.
    missingId: {
      // id is set before each lookup, so at a break it still holds the id that failed. For
      // example, if btn_add_domain is found but btn_firewall_open is missing, the break at the
      // second check leaves id equal to R.id.btn_firewall_open.
      id = R.id.btn_add_domain;
      // ViewBindings.findChildViewById searches the root's children and their subtrees, not the
      // root itself. Its generic return type is cast to MaterialButton when assigned here, so a
      // view of another class under this id throws ClassCastException, not the missing-view
      // exception.
      MaterialButton btnAddDomain = ViewBindings.findChildViewById(rootView, id);
      if (btnAddDomain == null) {
        break missingId;
      }

      id = R.id.btn_firewall_open;
      MaterialButton btnFirewallOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnFirewallOpen == null) {
        break missingId;
      }

      id = R.id.btn_manage_geofiles;
      MaterialButton btnManageGeofiles = ViewBindings.findChildViewById(rootView, id);
      if (btnManageGeofiles == null) {
        break missingId;
      }

      id = R.id.btn_mode_expert;
      MaterialButton btnModeExpert = ViewBindings.findChildViewById(rootView, id);
      if (btnModeExpert == null) {
        break missingId;
      }

      id = R.id.btn_mode_simple;
      MaterialButton btnModeSimple = ViewBindings.findChildViewById(rootView, id);
      if (btnModeSimple == null) {
        break missingId;
      }

      id = R.id.btn_rules_menu;
      MaterialButton btnRulesMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnRulesMenu == null) {
        break missingId;
      }

      id = R.id.btn_simple_apps_choose;
      MaterialButton btnSimpleAppsChoose = ViewBindings.findChildViewById(rootView, id);
      if (btnSimpleAppsChoose == null) {
        break missingId;
      }

      id = R.id.btn_simple_apps_mode;
      MaterialButton btnSimpleAppsMode = ViewBindings.findChildViewById(rootView, id);
      if (btnSimpleAppsMode == null) {
        break missingId;
      }

      id = R.id.btn_simple_other;
      MaterialButton btnSimpleOther = ViewBindings.findChildViewById(rootView, id);
      if (btnSimpleOther == null) {
        break missingId;
      }

      id = R.id.btn_simple_ready_lists;
      MaterialButton btnSimpleReadyLists = ViewBindings.findChildViewById(rootView, id);
      if (btnSimpleReadyLists == null) {
        break missingId;
      }

      // Lookups follow the fields' alphabetical order, not the layout's order. When several views
      // are missing, only the first one in this sequence is reported.
      id = R.id.chip_countries;
      Chip chipCountries = ViewBindings.findChildViewById(rootView, id);
      if (chipCountries == null) {
        break missingId;
      }

      id = R.id.chip_group_simple_domains;
      ChipGroup chipGroupSimpleDomains = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupSimpleDomains == null) {
        break missingId;
      }

      id = R.id.chip_services;
      Chip chipServices = ViewBindings.findChildViewById(rootView, id);
      if (chipServices == null) {
        break missingId;
      }

      id = R.id.et_simple_domain_input;
      MaterialAutoCompleteTextView etSimpleDomainInput = ViewBindings.findChildViewById(rootView, id);
      if (etSimpleDomainInput == null) {
        break missingId;
      }

      id = R.id.et_trusted_wifi_ssids;
      TextInputEditText etTrustedWifiSsids = ViewBindings.findChildViewById(rootView, id);
      if (etTrustedWifiSsids == null) {
        break missingId;
      }

      id = R.id.fab_add_rule;
      FloatingActionButton fabAddRule = ViewBindings.findChildViewById(rootView, id);
      if (fabAddRule == null) {
        break missingId;
      }

      id = R.id.group_quick_filters;
      ChipGroup groupQuickFilters = ViewBindings.findChildViewById(rootView, id);
      if (groupQuickFilters == null) {
        break missingId;
      }

      id = R.id.layout_domain_strategy;
      LinearLayout layoutDomainStrategy = ViewBindings.findChildViewById(rootView, id);
      if (layoutDomainStrategy == null) {
        break missingId;
      }

      id = R.id.layout_expert_mode;
      LinearLayout layoutExpertMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutExpertMode == null) {
        break missingId;
      }

      id = R.id.layout_simple_apps_options;
      LinearLayout layoutSimpleAppsOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutSimpleAppsOptions == null) {
        break missingId;
      }

      id = R.id.layout_simple_domain_editor;
      LinearLayout layoutSimpleDomainEditor = ViewBindings.findChildViewById(rootView, id);
      if (layoutSimpleDomainEditor == null) {
        break missingId;
      }

      id = R.id.layout_simple_mode;
      LinearLayout layoutSimpleMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutSimpleMode == null) {
        break missingId;
      }

      id = R.id.layout_simple_mode_summary;
      LinearLayout layoutSimpleModeSummary = ViewBindings.findChildViewById(rootView, id);
      if (layoutSimpleModeSummary == null) {
        break missingId;
      }

      id = R.id.layout_simple_other;
      LinearLayout layoutSimpleOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutSimpleOther == null) {
        break missingId;
      }

      id = R.id.layout_simple_ready_lists;
      LinearLayout layoutSimpleReadyLists = ViewBindings.findChildViewById(rootView, id);
      if (layoutSimpleReadyLists == null) {
        break missingId;
      }

      id = R.id.layout_simple_russian_apps;
      LinearLayout layoutSimpleRussianApps = ViewBindings.findChildViewById(rootView, id);
      if (layoutSimpleRussianApps == null) {
        break missingId;
      }

      // A custom widget type goes through the same lookup and cast as the framework widgets. A
      // missing TileGrid is reported by its id like any other.
      id = R.id.list_countries;
      TileGrid listCountries = ViewBindings.findChildViewById(rootView, id);
      if (listCountries == null) {
        break missingId;
      }

      id = R.id.list_services;
      TileGrid listServices = ViewBindings.findChildViewById(rootView, id);
      if (listServices == null) {
        break missingId;
      }

      // The root itself becomes pageRules without any lookup. A root that is not a FrameLayout
      // throws ClassCastException here, but only if every earlier lookup succeeded; a missing
      // earlier id ends in the NullPointerException instead.
      FrameLayout pageRules = (FrameLayout) rootView;

      // Lookups resume after the root cast; if this or any later lookup fails, the exception
      // reports that id even though pageRules was already resolved.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scroll_rules;
      NestedScrollView scrollRules = ViewBindings.findChildViewById(rootView, id);
      if (scrollRules == null) {
        break missingId;
      }

      id = R.id.switch_firewall;
      MaterialSwitch switchFirewall = ViewBindings.findChildViewById(rootView, id);
      if (switchFirewall == null) {
        break missingId;
      }

      id = R.id.switch_scenario_ru_direct;
      MaterialSwitch switchScenarioRuDirect = ViewBindings.findChildViewById(rootView, id);
      if (switchScenarioRuDirect == null) {
        break missingId;
      }

      id = R.id.switch_scenario_vpn_services;
      MaterialSwitch switchScenarioVpnServices = ViewBindings.findChildViewById(rootView, id);
      if (switchScenarioVpnServices == null) {
        break missingId;
      }

      id = R.id.switch_simple_russian_apps;
      MaterialSwitch switchSimpleRussianApps = ViewBindings.findChildViewById(rootView, id);
      if (switchSimpleRussianApps == null) {
        break missingId;
      }

      id = R.id.switch_trusted_wifi;
      MaterialSwitch switchTrustedWifi = ViewBindings.findChildViewById(rootView, id);
      if (switchTrustedWifi == null) {
        break missingId;
      }

      id = R.id.til_trusted_wifi_ssids;
      TextInputLayout tilTrustedWifiSsids = ViewBindings.findChildViewById(rootView, id);
      if (tilTrustedWifiSsids == null) {
        break missingId;
      }

      id = R.id.toggle_ui_mode;
      MaterialButtonToggleGroup toggleUiMode = ViewBindings.findChildViewById(rootView, id);
      if (toggleUiMode == null) {
        break missingId;
      }

      id = R.id.tv_domain_strategy_summary;
      TextView tvDomainStrategySummary = ViewBindings.findChildViewById(rootView, id);
      if (tvDomainStrategySummary == null) {
        break missingId;
      }

      id = R.id.tv_firewall_summary;
      TextView tvFirewallSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvFirewallSummary == null) {
        break missingId;
      }

      id = R.id.tv_geofile_geoip_status;
      TextView tvGeofileGeoipStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGeofileGeoipStatus == null) {
        break missingId;
      }

      id = R.id.tv_geofile_geosite_status;
      TextView tvGeofileGeositeStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGeofileGeositeStatus == null) {
        break missingId;
      }

      id = R.id.tv_simple_active_presets;
      TextView tvSimpleActivePresets = ViewBindings.findChildViewById(rootView, id);
      if (tvSimpleActivePresets == null) {
        break missingId;
      }

      id = R.id.tv_simple_apply_status;
      TextView tvSimpleApplyStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSimpleApplyStatus == null) {
        break missingId;
      }

      id = R.id.tv_simple_apps_selected;
      TextView tvSimpleAppsSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvSimpleAppsSelected == null) {
        break missingId;
      }

      id = R.id.tv_simple_apps_summary;
      TextView tvSimpleAppsSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSimpleAppsSummary == null) {
        break missingId;
      }

      id = R.id.tv_simple_mode_info;
      TextView tvSimpleModeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSimpleModeInfo == null) {
        break missingId;
      }

      id = R.id.tv_simple_mode_subtitle;
      TextView tvSimpleModeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSimpleModeSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_simple_mode_title;
      TextView tvSimpleModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSimpleModeTitle == null) {
        break missingId;
      }

      // Last required lookup. If it passes, every local passed to the constructor below is
      // non-null.
      id = R.id.tv_simple_trusted_override;
      TextView tvSimpleTrustedOverride = ViewBindings.findChildViewById(rootView, id);
      if (tvSimpleTrustedOverride == null) {
        break missingId;
      }

      // Casts rootView again rather than reusing pageRules; both give the same object, so rootView
      // and pageRules always refer to one view.
      return new FragmentRulesBinding((FrameLayout) rootView, btnAddDomain, btnFirewallOpen,
          btnManageGeofiles, btnModeExpert, btnModeSimple, btnRulesMenu, btnSimpleAppsChoose,
          btnSimpleAppsMode, btnSimpleOther, btnSimpleReadyLists, chipCountries,
          chipGroupSimpleDomains, chipServices, etSimpleDomainInput, etTrustedWifiSsids, fabAddRule,
          groupQuickFilters, layoutDomainStrategy, layoutExpertMode, layoutSimpleAppsOptions,
          layoutSimpleDomainEditor, layoutSimpleMode, layoutSimpleModeSummary, layoutSimpleOther,
          layoutSimpleReadyLists, layoutSimpleRussianApps, listCountries, listServices, pageRules,
          recyclerView, scrollRules, switchFirewall, switchScenarioRuDirect,
          switchScenarioVpnServices, switchSimpleRussianApps, switchTrustedWifi, tilTrustedWifiSsids,
          toggleUiMode, tvDomainStrategySummary, tvFirewallSummary, tvGeofileGeoipStatus,
          tvGeofileGeositeStatus, tvSimpleActivePresets, tvSimpleApplyStatus, tvSimpleAppsSelected,
          tvSimpleAppsSummary, tvSimpleModeInfo, tvSimpleModeSubtitle, tvSimpleModeTitle,
          tvSimpleTrustedOverride);
    }
    // Reached only through a break, with id holding the failed lookup. Resources.getResourceName
    // returns the full name in package:type/entry form, for example one ending in
    // id/btn_firewall_open for the case traced above.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException whose message names the missing resource. The caller gets
    // no binding and no partial set of views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
