/*
 * Binds a layout rooted in a ScrollView. inflate produces the view tree from a layout resource and
 * passes it to bind, which requires twenty child ids and fails fast through missingId when any of
 * them is absent. Once every lookup succeeds, the constructor records the root and eleven of the
 * found views in public final fields. The ids in bind are not consecutive, so each step assigns
 * its own literal before its lookup.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollFormBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final LinearLayout formRow;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final LinearLayout textBlock;

  @NonNull
  public final LinearLayout textBlockHint;

  @NonNull
  public final LinearLayout hintBlock;

  @NonNull
  public final TextView hintDesc;

  @NonNull
  public final ConstraintLayout headerBlock;

  /**
   * headerImage and headerIcon are LinearLayout containers, not image views; bind fetches both
   * with that type.
   */
  @NonNull
  public final LinearLayout headerImage;

  @NonNull
  public final LinearLayout headerIcon;

  @NonNull
  public final TextView titleBlock;

  @NonNull
  public final LinearLayout loginRow;

  /**
   * Positional parameters follow bind's lookup order. Because many of them share the TextView or
   * LinearLayout type, a reordering still compiles and binds the wrong views.
   */
  public ScrollFormBinding(@NonNull ScrollView rootView, @NonNull TextView headerDesc,
      @NonNull LinearLayout formRow, @NonNull TextView headerTitle,
      @NonNull TextView textBlockTitle, @NonNull LinearLayout textBlock,
      @NonNull TextView textBlockDesc, @NonNull LinearLayout textBlockHint,
      @NonNull RelativeLayout textBlockRow, @NonNull View dividerLine,
      @NonNull ImageView helpIcon, @NonNull LinearLayout hintBlock, @NonNull TextView hintDesc,
      @NonNull ConstraintLayout headerBlock, @NonNull TextView headerTitle1,
      @NonNull LinearLayout headerImage, @NonNull TextView headerDesc1,
      @NonNull LinearLayout headerIcon, @NonNull TextView titleBlock,
      @NonNull TextView infoText, @NonNull LinearLayout loginRow) {
    this.rootView = rootView;
    this.formRow = formRow;
    this.headerTitle = headerTitle;
    this.textBlock = textBlock;
    this.textBlockHint = textBlockHint;
    this.hintBlock = hintBlock;
    this.hintDesc = hintDesc;
    this.headerBlock = headerBlock;
    this.headerImage = headerImage;
    this.headerIcon = headerIcon;
    this.titleBlock = titleBlock;
    this.loginRow = loginRow;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // The returned ScrollView is the same object bind received, now held with its concrete type.
    return rootView;
  }

  @NonNull
  public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the layout's root element are not applied, because
    // LayoutInflater needs a parent to generate layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens after inflation so that root is always the inflated view; passing true
    // here would make inflate return parent.
    View root = inflater.inflate(2131427439, parent, false);
    if (attachToParent) {
      // addView uses the layout params generated from parent during inflation, and parent must be
      // non-null on this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollFormBinding bind(@NonNull View rootView) {
    // Each required view is looked up in order; the first missing one is reported.
    int id = 2131230743;
    // Each found view stays in a local until the end, so nothing is constructed when a later id
    // turns out to be missing.
    TextView headerDesc = ViewBindings.findChildViewById(rootView, id);
    if (headerDesc == null) {
      return missingId(rootView, id);
    }

    id = 2131230744;
    LinearLayout formRow = ViewBindings.findChildViewById(rootView, id);
    if (formRow == null) {
      return missingId(rootView, id);
    }

    id = 2131230835;
    TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
    if (headerTitle == null) {
      return missingId(rootView, id);
    }

    id = 2131230861;
    TextView textBlockTitle = ViewBindings.findChildViewById(rootView, id);
    if (textBlockTitle == null) {
      return missingId(rootView, id);
    }

    id = 2131230862;
    LinearLayout textBlock = ViewBindings.findChildViewById(rootView, id);
    if (textBlock == null) {
      return missingId(rootView, id);
    }

    id = 2131230878;
    TextView textBlockDesc = ViewBindings.findChildViewById(rootView, id);
    if (textBlockDesc == null) {
      return missingId(rootView, id);
    }

    id = 2131230899;
    LinearLayout textBlockHint = ViewBindings.findChildViewById(rootView, id);
    if (textBlockHint == null) {
      return missingId(rootView, id);
    }

    id = 2131230947;
    RelativeLayout textBlockRow = ViewBindings.findChildViewById(rootView, id);
    if (textBlockRow == null) {
      return missingId(rootView, id);
    }

    id = 2131231083;
    // Accepted as any View, so this lookup fails only when the id is absent, never because of the
    // view's type.
    View dividerLine = ViewBindings.findChildViewById(rootView, id);
    if (dividerLine == null) {
      return missingId(rootView, id);
    }

    id = 2131231084;
    // Typed ImageView, so an AppCompatImageView under this id also satisfies it, being a subclass.
    ImageView helpIcon = ViewBindings.findChildViewById(rootView, id);
    if (helpIcon == null) {
      return missingId(rootView, id);
    }

    id = 2131231087;
    LinearLayout hintBlock = ViewBindings.findChildViewById(rootView, id);
    if (hintBlock == null) {
      return missingId(rootView, id);
    }

    id = 2131231213;
    TextView hintDesc = ViewBindings.findChildViewById(rootView, id);
    if (hintDesc == null) {
      return missingId(rootView, id);
    }

    id = 2131231284;
    // The only ConstraintLayout looked up here. The root is a ScrollView, so this container sits
    // somewhere below it.
    ConstraintLayout headerBlock = ViewBindings.findChildViewById(rootView, id);
    if (headerBlock == null) {
      return missingId(rootView, id);
    }

    id = 2131231339;
    TextView headerTitle1 = ViewBindings.findChildViewById(rootView, id);
    if (headerTitle1 == null) {
      return missingId(rootView, id);
    }

    id = 2131231340;
    LinearLayout headerImage = ViewBindings.findChildViewById(rootView, id);
    if (headerImage == null) {
      return missingId(rootView, id);
    }

    id = 2131231362;
    TextView headerDesc1 = ViewBindings.findChildViewById(rootView, id);
    if (headerDesc1 == null) {
      return missingId(rootView, id);
    }

    id = 2131231363;
    LinearLayout headerIcon = ViewBindings.findChildViewById(rootView, id);
    if (headerIcon == null) {
      return missingId(rootView, id);
    }

    id = 2131231674;
    TextView titleBlock = ViewBindings.findChildViewById(rootView, id);
    if (titleBlock == null) {
      return missingId(rootView, id);
    }

    id = 2131231675;
    TextView infoText = ViewBindings.findChildViewById(rootView, id);
    if (infoText == null) {
      return missingId(rootView, id);
    }

    id = 2131231676;
    LinearLayout loginRow = ViewBindings.findChildViewById(rootView, id);
    if (loginRow == null) {
      return missingId(rootView, id);
    }

    // All twenty lookups have succeeded by this point. The ScrollView cast is the last check and
    // throws ClassCastException for any other root type.
    return new ScrollFormBinding((ScrollView) rootView, headerDesc, formRow, headerTitle,
        textBlockTitle, textBlock, textBlockDesc, textBlockHint, textBlockRow, dividerLine,
        helpIcon, hintBlock, hintDesc, headerBlock, headerTitle1, headerImage, headerDesc1,
        headerIcon, titleBlock, infoText, loginRow);
  }

  // Always throws, naming the missing view's resource.
  private static ScrollFormBinding missingId(View rootView, int id) {
    // Called with the id that just failed, so the message names only the first missing view in
    // bind's order, not every missing one.
    String entry = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(entry));
  }
}
