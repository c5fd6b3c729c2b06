/*
 * Wraps a row layout whose root is a LinearLayoutCompat holding one required text label. The
 * layout has the same shape as the footer row binding, and only bind is offered.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HeaderRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView label;

  @NonNull
  public final LinearLayoutCompat root;

  public HeaderRowBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatTextView label,
      @NonNull LinearLayoutCompat root) {
    this.rootView = rootView;
    this.label = label;
    // root and rootView receive the same object from bind.
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderRowBinding bind(@NonNull View rootView) {
    // The required child is looked up; if missing, it is reported by name.
    int id;
    missingId: {
      // FooterRowBinding looks up this same id, so both row layouts must give their label this id.
      id = 2131231017;
      AppCompatTextView label = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      LinearLayoutCompat root = (LinearLayoutCompat) rootView;

      return new HeaderRowBinding((LinearLayoutCompat) rootView, label, root);
    }
    // Runs only after a break, with id still holding the label's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
