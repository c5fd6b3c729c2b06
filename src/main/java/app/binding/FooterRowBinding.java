/*
 * Wraps a row layout whose root is a LinearLayoutCompat holding one required text label. Only bind
 * is offered, so the caller must already have the view tree.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FooterRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView label;

  /**
   * Refers to the same object as rootView, because bind passes the cast root for both arguments.
   */
  @NonNull
  public final LinearLayoutCompat root;

  public FooterRowBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatTextView label,
      @NonNull LinearLayoutCompat root) {
    this.rootView = rootView;
    this.label = label;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterRowBinding bind(@NonNull View rootView) {
    // The required child is looked up; if missing, it is reported by name.
    int id;
    missingId: {
      // HeaderRowBinding looks up this same id, so both row layouts must give their label this id.
      id = 2131231017;
      AppCompatTextView label = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      LinearLayoutCompat root = (LinearLayoutCompat) rootView;

      return new FooterRowBinding((LinearLayoutCompat) rootView, label, root);
    }
    // The id still holds the failed lookup, which is converted to its resource name for the error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
