/*
 * Connects the views of the home layout to typed fields so callers can reach them without repeated
 * lookups. The inflate methods build the view tree from R.layout.fragment_home and pass its root
 * to bind. bind finds each child by ID, wraps the two included sub-layouts in their own binding
 * objects and builds the instance. Each field is set once in the private constructor and never
 * changes. If a required view is missing, bind throws; the side pane and the subscription card may
 * be absent and are then left null.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.belvetec.ang.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton btnEmptyAction;

  @NonNull
  public final ChipGroup chipGroupSubscriptions;

  @NonNull
  public final LayoutConnectionHubBinding connectionHub;

  @NonNull
  public final LinearLayout layoutActiveSubscription;

  @NonNull
  public final LinearLayout layoutEmpty;

  /**
   * Holds the same object as the root view, because bind assigns the cast root to both.
   */
  @NonNull
  public final LinearLayout pageHome;

  /**
   * Null when the bound tree has no view with this ID, because bind looks it up without a required
   * check.
   */
  @Nullable
  public final NestedScrollView paneSide;

  @NonNull
  public final RecyclerView recyclerServers;

  @NonNull
  public final HorizontalScrollView scrollSubscriptionChips;

  /**
   * Null when no subscription card view is found; otherwise it wraps that view in its own binding.
   */
  @Nullable
  public final LayoutSubscriptionCardBinding subscriptionCard;

  @NonNull
  public final TextView tvEmptyHint;

  @NonNull
  public final TextView tvEmptyTitle;

  private FragmentHomeBinding(@NonNull LinearLayout rootView,
      @NonNull ExtendedFloatingActionButton btnEmptyAction,
      @NonNull ChipGroup chipGroupSubscriptions, @NonNull LayoutConnectionHubBinding connectionHub,
      @NonNull LinearLayout layoutActiveSubscription, @NonNull LinearLayout layoutEmpty,
      @NonNull LinearLayout pageHome, @Nullable NestedScrollView paneSide,
      @NonNull RecyclerView recyclerServers,
      @NonNull HorizontalScrollView scrollSubscriptionChips,
      @Nullable LayoutSubscriptionCardBinding subscriptionCard, @NonNull TextView tvEmptyHint,
      @NonNull TextView tvEmptyTitle) {
    this.rootView = rootView;
    this.btnEmptyAction = btnEmptyAction;
    this.chipGroupSubscriptions = chipGroupSubscriptions;
    this.connectionHub = connectionHub;
    this.layoutActiveSubscription = layoutActiveSubscription;
    this.layoutEmpty = layoutEmpty;
    this.pageHome = pageHome;
    this.paneSide = paneSide;
    this.recyclerServers = recyclerServers;
    this.scrollSubscriptionChips = scrollSubscriptionChips;
    this.subscriptionCard = subscriptionCard;
    this.tvEmptyHint = tvEmptyHint;
    this.tvEmptyTitle = tvEmptyTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout root's XML layout parameters are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so the parent supplies only layout parameters; when
    // asked, addView attaches the root before binding.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each required lookup stores its ID in id before searching, so a break out of this labelled
    // block leaves id naming the first view not found. For example, if recycler_servers is
    // missing, the earlier checks pass and id holds R.id.recycler_servers.
    missingId: {
      id = R.id.btn_empty_action;
      ExtendedFloatingActionButton btnEmptyAction = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyAction == null) {
        break missingId;
      }

      id = R.id.chip_group_subscriptions;
      ChipGroup chipGroupSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupSubscriptions == null) {
        break missingId;
      }

      id = R.id.connection_hub;
      View connectionHub = ViewBindings.findChildViewById(rootView, id);
      if (connectionHub == null) {
        break missingId;
      }
      // The included hub view gets its own binding object, so its children are reached through
      // connectionHub.
      LayoutConnectionHubBinding binding_connectionHub = LayoutConnectionHubBinding.bind(connectionHub);

      id = R.id.layout_active_subscription;
      LinearLayout layoutActiveSubscription = ViewBindings.findChildViewById(rootView, id);
      if (layoutActiveSubscription == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      // The root itself is the page; this cast throws ClassCastException if the given view is not
      // a LinearLayout.
      LinearLayout pageHome = (LinearLayout) rootView;

      // Optional lookup: id is not updated and a null result is kept as is, so a missing pane
      // never triggers the exception below.
      NestedScrollView paneSide = ViewBindings.findChildViewById(rootView, R.id.pane_side);

      id = R.id.recycler_servers;
      RecyclerView recyclerServers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerServers == null) {
        break missingId;
      }

      id = R.id.scroll_subscription_chips;
      HorizontalScrollView scrollSubscriptionChips = ViewBindings.findChildViewById(rootView, id);
      if (scrollSubscriptionChips == null) {
        break missingId;
      }

      // Unlike the hub, a missing card is allowed and its binding is then null, so callers must
      // check subscriptionCard before use.
      id = R.id.subscription_card;
      View subscriptionCard = ViewBindings.findChildViewById(rootView, id);
      LayoutSubscriptionCardBinding binding_subscriptionCard;
      if (subscriptionCard == null) {
        binding_subscriptionCard = null;
      } else {
        binding_subscriptionCard = LayoutSubscriptionCardBinding.bind(subscriptionCard);
      }

      id = R.id.tv_empty_hint;
      TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHint == null) {
        break missingId;
      }

      id = R.id.tv_empty_title;
      TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      return new FragmentHomeBinding((LinearLayout) rootView, btnEmptyAction, chipGroupSubscriptions,
          binding_connectionHub, layoutActiveSubscription, layoutEmpty, pageHome, paneSide,
          recyclerServers, scrollSubscriptionChips, binding_subscriptionCard, tvEmptyHint,
          tvEmptyTitle);
    }
    // Reached only through a break. getResourceName turns the recorded ID into its resource name
    // for the message, and it throws by itself if the resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
