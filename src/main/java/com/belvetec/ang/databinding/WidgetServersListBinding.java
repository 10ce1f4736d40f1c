/*
 * Gives typed access to the views of the widget_servers_list layout: a header area, navigation
 * views, two chip texts, status and empty-state texts, a ListView and a power frame. The inflate
 * overloads build the layout and pass its root to bind. bind casts the root to LinearLayout, looks
 * up fifteen descendant views by id in a fixed order and builds the binding only when every lookup
 * succeeds. Otherwise it throws a NullPointerException naming the first absent id. The root is
 * exposed as background and is also what getRoot returns; all sixteen public fields are final and
 * set once in the private constructor.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class WidgetServersListBinding implements ViewBinding {
  /**
   * Same object as background, stored separately so getRoot returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by id: bind stores the cast root here, so it is the outermost layout itself.
   */
  @NonNull
  public final LinearLayout background;

  @NonNull
  public final FrameLayout widgetPower;

  @NonNull
  public final TextView widgetServersActive;

  @NonNull
  public final TextView widgetServersBack;

  @NonNull
  public final TextView widgetServersChipFirst;

  @NonNull
  public final TextView widgetServersChipSecond;

  @NonNull
  public final TextView widgetServersEmpty;

  @NonNull
  public final LinearLayout widgetServersHeader;

  /**
   * Only located here; nothing in this class gives it an adapter or items.
   */
  @NonNull
  public final ListView widgetServersList;

  @NonNull
  public final ImageView widgetServersMore;

  @NonNull
  public final FrameLayout widgetServersNav;

  @NonNull
  public final LinearLayout widgetServersNavBack;

  @NonNull
  public final LinearLayout widgetServersNavChips;

  @NonNull
  public final TextView widgetServersNavTitle;

  @NonNull
  public final TextView widgetServersStatus;

  @NonNull
  public final LinearLayout widgetServersTop;

  /**
   * Parameter order must match the call at the end of bind. Many neighbours share a type (chip
   * first and second are both TextView; nav back and nav chips are both LinearLayout), so a swap
   * would still compile and silently bind the wrong view.
   */
  private WidgetServersListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout background, @NonNull FrameLayout widgetPower,
      @NonNull TextView widgetServersActive, @NonNull TextView widgetServersBack,
      @NonNull TextView widgetServersChipFirst, @NonNull TextView widgetServersChipSecond,
      @NonNull TextView widgetServersEmpty, @NonNull LinearLayout widgetServersHeader,
      @NonNull ListView widgetServersList, @NonNull ImageView widgetServersMore,
      @NonNull FrameLayout widgetServersNav, @NonNull LinearLayout widgetServersNavBack,
      @NonNull LinearLayout widgetServersNavChips, @NonNull TextView widgetServersNavTitle,
      @NonNull TextView widgetServersStatus, @NonNull LinearLayout widgetServersTop) {
    this.rootView = rootView;
    this.background = background;
    this.widgetPower = widgetPower;
    this.widgetServersActive = widgetServersActive;
    this.widgetServersBack = widgetServersBack;
    this.widgetServersChipFirst = widgetServersChipFirst;
    this.widgetServersChipSecond = widgetServersChipSecond;
    this.widgetServersEmpty = widgetServersEmpty;
    this.widgetServersHeader = widgetServersHeader;
    this.widgetServersList = widgetServersList;
    this.widgetServersMore = widgetServersMore;
    this.widgetServersNav = widgetServersNav;
    this.widgetServersNavBack = widgetServersNavBack;
    this.widgetServersNavChips = widgetServersNavChips;
    this.widgetServersNavTitle = widgetServersNavTitle;
    this.widgetServersStatus = widgetServersStatus;
    this.widgetServersTop = widgetServersTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetServersListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the XML root's layout_ attributes are dropped and the root gets default
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetServersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build matching layout params while attachToRoot stays
    // false; the manual addView then requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.widget_servers_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetServersListBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Fails with ClassCastException if the layout root is not a LinearLayout; this cast root
      // becomes the background field.
      LinearLayout rootView_ = (LinearLayout) rootView;

      // Each step assigns id before the lookup, so a break leaves id naming exactly the view that
      // was missing.
      id = R.id.widget_power;
      FrameLayout widgetPower = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (widgetPower == null) {
        break missingId;
      }

      id = R.id.widget_servers_active;
      TextView widgetServersActive = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (widgetServersActive == null) {
        break missingId;
      }

      id = R.id.widget_servers_back;
      TextView widgetServersBack = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (widgetServersBack == null) {
        break missingId;
      }

      id = R.id.widget_servers_chip_first;
      TextView widgetServersChipFirst = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (widgetServersChipFirst == null) {
        break missingId;
      }

      id = R.id.widget_servers_chip_second;
      TextView widgetServersChipSecond = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (widgetServersChipSecond == null) {
        break missingId;
      }

      id = R.id.widget_servers_empty;
      TextView widgetServersEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (widgetServersEmpty == null) {
        break missingId;
      }

      id = R.id.widget_servers_header;
      LinearLayout widgetServersHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (widgetServersHeader == null) {
        break missingId;
      }

      id = R.id.widget_servers_list;
      // A view with this id that is not a ListView raises ClassCastException rather than the
      // missing-view exception.
      ListView widgetServersList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (widgetServersList == null) {
        break missingId;
      }

      id = R.id.widget_servers_more;
      ImageView widgetServersMore = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (widgetServersMore == null) {
        break missingId;
      }

      id = R.id.widget_servers_nav;
      FrameLayout widgetServersNav = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (widgetServersNav == null) {
        break missingId;
      }

      id = R.id.widget_servers_nav_back;
      LinearLayout widgetServersNavBack = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (widgetServersNavBack == null) {
        break missingId;
      }

      id = R.id.widget_servers_nav_chips;
      LinearLayout widgetServersNavChips = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (widgetServersNavChips == null) {
        break missingId;
      }

      id = R.id.widget_servers_nav_title;
      TextView widgetServersNavTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (widgetServersNavTitle == null) {
        break missingId;
      }

      id = R.id.widget_servers_status;
      TextView widgetServersStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (widgetServersStatus == null) {
        break missingId;
      }

      // Last check; after it, all fifteen looked-up views are non-null, which is the precondition
      // for the constructor call below.
      id = R.id.widget_servers_top;
      LinearLayout widgetServersTop = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (widgetServersTop == null) {
        break missingId;
      }

      // The root is passed twice, once as the private root and once as background, so both fields
      // refer to the same view.
      return new WidgetServersListBinding((LinearLayout) rootView, rootView_, widgetPower,
          widgetServersActive, widgetServersBack, widgetServersChipFirst, widgetServersChipSecond,
          widgetServersEmpty, widgetServersHeader, widgetServersList, widgetServersMore,
          widgetServersNav, widgetServersNavBack, widgetServersNavChips, widgetServersNavTitle,
          widgetServersStatus, widgetServersTop);
    }
    // Reached only by a break. The message carries the full resource name of the first absent
    // view; views after it were never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
