/*
 * Binds one room tab's view. inflate inflates device_tab and calls bind, which requires a title
 * TextView and an indicator view, checked in that order. It then builds the binding with the
 * LinearLayoutCompat root, or throws naming the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binding for device_tab: one room tab: its title and an indicator dot.
 */
public final class DeviceTabBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tabItemTitle;

  /**
   * Typed as a plain View, so any view type under tabItemIndicator satisfies the lookup; only its
   * presence is checked.
   */
  @NonNull
  public final View tabItemIndicator;

  public DeviceTabBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView tabItemTitle,
      @NonNull View tabItemIndicator) {
    this.rootView = rootView;
    this.tabItemTitle = tabItemTitle;
    this.tabItemIndicator = tabItemIndicator;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. The root is added to it below when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.device_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceTabBinding bind(@NonNull View rootView) {
    // The first child that is missing is reported by its id name.
    int id;
    missingId: {
      id = R.id.tabItemTitle;
      TextView tabItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabItemTitle == null) {
        break missingId;
      }

      id = R.id.tabItemIndicator;
      View tabItemIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabItemIndicator == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new DeviceTabBinding((LinearLayoutCompat) rootView, tabItemTitle, tabItemIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
