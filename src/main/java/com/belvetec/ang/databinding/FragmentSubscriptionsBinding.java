/*
 * Binds the subscriptions page layout, whose FrameLayout root also serves as pageSubscriptions. It
 * exposes a MaterialButton, a FloatingActionButton, a LinearLayout and a RecyclerView. inflate
 * reads the layout and passes its root to bind. bind finds the four children by ID and builds the
 * binding only when all of them are present; otherwise it throws with the first missing ID.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belvetec.ang.R;

public final class FragmentSubscriptionsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnEmptyAdd;

  @NonNull
  public final FloatingActionButton fabAddSubscription;

  @NonNull
  public final LinearLayout layoutEmpty;

  /**
   * The root itself, assigned in bind without an ID lookup.
   */
  @NonNull
  public final FrameLayout pageSubscriptions;

  @NonNull
  public final RecyclerView recyclerSubscriptions;

  private FragmentSubscriptionsBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnEmptyAdd,
      @NonNull FloatingActionButton fabAddSubscription, @NonNull LinearLayout layoutEmpty,
      @NonNull FrameLayout pageSubscriptions, @NonNull RecyclerView recyclerSubscriptions) {
    this.rootView = rootView;
    this.btnEmptyAdd = btnEmptyAdd;
    this.fabAddSubscription = fabAddSubscription;
    this.layoutEmpty = layoutEmpty;
    this.pageSubscriptions = pageSubscriptions;
    this.recyclerSubscriptions = recyclerSubscriptions;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout that pageSubscriptions refers to.
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout root rather than parent, and parent
    // only supplies layout params. Calling this with attachToParent true and a null parent makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_subscriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups run in the order btn_empty_add, fab_add_subscription, layout_empty,
      // recycler_subscriptions. That order decides which ID is named when several are absent.
      id = R.id.btn_empty_add;
      MaterialButton btnEmptyAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyAdd == null) {
        break missingId;
      }

      id = R.id.fab_add_subscription;
      FloatingActionButton fabAddSubscription = ViewBindings.findChildViewById(rootView, id);
      if (fabAddSubscription == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      // The root cast sits between lookups. A missing btn_empty_add is reported before a wrongly
      // typed root could fail with ClassCastException, while a missing recycler_subscriptions is
      // reported only after it.
      FrameLayout pageSubscriptions = (FrameLayout) rootView;

      id = R.id.recycler_subscriptions;
      RecyclerView recyclerSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSubscriptions == null) {
        break missingId;
      }

      return new FragmentSubscriptionsBinding((FrameLayout) rootView, btnEmptyAdd,
          fabAddSubscription, layoutEmpty, pageSubscriptions, recyclerSubscriptions);
    }
    // id is the last value assigned, the ID whose lookup returned null, and getResourceName gives
    // its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
