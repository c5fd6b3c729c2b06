/*
 * Wraps a detail layout with two required text values under a LinearLayoutCompat root. The inflate
 * methods build the tree from a layout resource and pass it to bind. bind resolves the two values
 * in turn and fails on the first one that is missing.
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

public final class ItemDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final TextView fuelDetailValue;

  @NonNull
  public final TextView idDetailValue;

  public ItemDetailBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView fuelDetailValue,
      @NonNull TextView idDetailValue) {
    this.rootView = rootView;
    this.fuelDetailValue = fuelDetailValue;
    this.idDetailValue = idDetailValue;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is left to the explicit addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(2131427383, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // This value is looked up first, so if both are missing, the error names this id.
      id = 2131231514;
      TextView fuelDetailValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fuelDetailValue == null) {
        break missingId;
      }

      id = 2131231515;
      // Reached only if the first lookup succeeded; a failure here leaves id set to 2131231515 for
      // the error.
      TextView idDetailValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (idDetailValue == null) {
        break missingId;
      }

      // The root cast happens only after both children are found, so a wrong root class surfaces
      // as ClassCastException only when the children exist.
      return new ItemDetailBinding((LinearLayoutCompat) rootView, fuelDetailValue, idDetailValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
