/*
 * Turns an inflated layout into an object holding typed references to its root ConstraintLayout
 * and nine child views. inflate creates the tree and delegates to bind. bind requires thirteen ids
 * in a fixed order, stops at the first missing one through missingId, and otherwise hands every
 * found view to the constructor. Fields are final and set once, so a binding keeps pointing at the
 * tree it was built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RelativeGridBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView altTitleText;

  @NonNull
  public final TextView altSubTitle;

  @NonNull
  public final RelativeLayout altRow;

  @NonNull
  public final RelativeLayout centerRow;

  /**
   * Declared as AppCompatTextView, so the view under this id must be that class or a subclass,
   * whereas the TextView fields accept any TextView.
   */
  @NonNull
  public final AppCompatTextView stackPrimary;

  @NonNull
  public final RelativeLayout stackRule;

  @NonNull
  public final TextView stackSecondary;

  @NonNull
  public final RelativeLayout stackSecondaryRow;

  @NonNull
  public final RelativeLayout stackTertiaryRow;

  /**
   * Arguments arrive in bind's lookup order. Because many are TextView or RelativeLayout, swapping
   * two such positions, for example altValueText and altSubTitle, still compiles yet binds the
   * wrong widget.
   */
  public RelativeGridBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView altTitleText, @NonNull RelativeLayout altRuleView,
      @NonNull TextView altValueText, @NonNull TextView altSubTitle,
      @NonNull RelativeLayout altRow, @NonNull TextView altSubValue, @NonNull TextView centerText,
      @NonNull AppCompatTextView stackPrimary, @NonNull RelativeLayout centerRow,
      @NonNull RelativeLayout stackRule, @NonNull TextView stackSecondary,
      @NonNull RelativeLayout stackSecondaryRow, @NonNull RelativeLayout stackTertiaryRow) {
    this.rootView = rootView;
    this.altTitleText = altTitleText;
    this.altSubTitle = altSubTitle;
    this.altRow = altRow;
    this.centerRow = centerRow;
    this.stackPrimary = stackPrimary;
    this.stackRule = stackRule;
    this.stackSecondary = stackSecondary;
    this.stackSecondaryRow = stackSecondaryRow;
    this.stackTertiaryRow = stackTertiaryRow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): nothing is attached, and the root has no
    // layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed for layout params only. Attaching is deferred so that the returned view is
    // the layout's root, which bind can then cast.
    View root = inflater.inflate(2131427381, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeGridBinding bind(@NonNull View rootView) {
    // Each required view is looked up in order; the first missing one is reported.
    int id = 2131231468;
    TextView altTitleText = ViewBindings.findChildViewById(rootView, id);
    if (altTitleText == null) {
      return missingId(rootView, id);
    }

    id = 2131231469;
    // A RelativeLayout is expected under this id. A view of a different class there throws
    // ClassCastException on assignment rather than yielding null.
    RelativeLayout altRuleView = ViewBindings.findChildViewById(rootView, id);
    if (altRuleView == null) {
      return missingId(rootView, id);
    }

    id = 2131231470;
    TextView altValueText = ViewBindings.findChildViewById(rootView, id);
    if (altValueText == null) {
      return missingId(rootView, id);
    }

    id = 2131231471;
    TextView altSubTitle = ViewBindings.findChildViewById(rootView, id);
    if (altSubTitle == null) {
      return missingId(rootView, id);
    }

    id = 2131231472;
    RelativeLayout altRow = ViewBindings.findChildViewById(rootView, id);
    if (altRow == null) {
      return missingId(rootView, id);
    }

    id = 2131231473;
    TextView altSubValue = ViewBindings.findChildViewById(rootView, id);
    if (altSubValue == null) {
      return missingId(rootView, id);
    }

    id = 2131231474;
    TextView centerText = ViewBindings.findChildViewById(rootView, id);
    if (centerText == null) {
      return missingId(rootView, id);
    }

    id = 2131231475;
    AppCompatTextView stackPrimary = ViewBindings.findChildViewById(rootView, id);
    if (stackPrimary == null) {
      return missingId(rootView, id);
    }

    id = 2131231476;
    // The lookup order differs from the field declaration order: stackPrimary is looked up before
    // centerRow, matching the constructor's parameter order.
    RelativeLayout centerRow = ViewBindings.findChildViewById(rootView, id);
    if (centerRow == null) {
      return missingId(rootView, id);
    }

    id = 2131231477;
    RelativeLayout stackRule = ViewBindings.findChildViewById(rootView, id);
    if (stackRule == null) {
      return missingId(rootView, id);
    }

    id = 2131231478;
    TextView stackSecondary = ViewBindings.findChildViewById(rootView, id);
    if (stackSecondary == null) {
      return missingId(rootView, id);
    }

    id = 2131231479;
    RelativeLayout stackSecondaryRow = ViewBindings.findChildViewById(rootView, id);
    if (stackSecondaryRow == null) {
      return missingId(rootView, id);
    }

    id = 2131231480;
    RelativeLayout stackTertiaryRow = ViewBindings.findChildViewById(rootView, id);
    if (stackTertiaryRow == null) {
      return missingId(rootView, id);
    }

    // The root cast requires the inflated layout's top element to be a ConstraintLayout, and
    // getRoot later returns this same object.
    return new RelativeGridBinding((ConstraintLayout) rootView, altTitleText, altRuleView,
        altValueText, altSubTitle, altRow, altSubValue, centerText, stackPrimary, centerRow,
        stackRule, stackSecondary, stackSecondaryRow, stackTertiaryRow);
  }

  // Always throws, naming the missing view's resource.
  private static RelativeGridBinding missingId(View rootView, int id) {
    // Called only from bind. The binding return type lets bind write return missingId(...), even
    // though this method never returns normally.
    String entry = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(entry));
  }
}
