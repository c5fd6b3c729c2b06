/*
 * Wraps a layout whose root is a ScrollView, exposing that root and five child views as final
 * fields. inflate builds the tree from a layout resource, optionally attaches it, and calls bind.
 * bind looks up eleven ids in sequence and throws through missingId at the first absent one. Only
 * a complete lookup reaches the constructor, so a binding instance never holds a null view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollCardBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ImageView avatarImage;

  /**
   * Typed ConstraintLayout, like headerText1 and headerText2; bind fetches all three with that
   * type.
   */
  @NonNull
  public final ConstraintLayout headerBar;

  @NonNull
  public final ConstraintLayout headerText1;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout headerText2;

  /**
   * The twelve parameters come in bind's lookup order, with rootView first. Keeping that order
   * matters because the compiler cannot tell apart the two AppCompatImageView arguments or the
   * several TextView arguments.
   */
  public ScrollCardBinding(@NonNull ScrollView rootView, @NonNull ImageView avatarImage,
      @NonNull LinearLayoutCompat bodyColumn, @NonNull ConstraintLayout headerBar,
      @NonNull ConstraintLayout headerText1, @NonNull TextView titleText,
      @NonNull ConstraintLayout headerText2, @NonNull TextView bodyText,
      @NonNull TextView bylineText, @NonNull TextView headerBar1,
      @NonNull AppCompatImageView topAction, @NonNull AppCompatImageView bottomAction) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.headerBar = headerBar;
    this.headerText1 = headerText1;
    this.titleText = titleText;
    this.headerText2 = headerText2;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView as the top-level view to add to a window or parent. The ViewBinding
    // interface declares getRoot as View, and this override narrows the return type.
    return rootView;
  }

  @NonNull
  public static ScrollCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the ScrollView itself, which bind later casts;
    // passing true would return parent instead.
    View root = inflater.inflate(2131427382, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollCardBinding bind(@NonNull View rootView) {
    // Each required view is looked up in order; the first missing one is reported.
    int id = 2131231486;
    // ImageView here accepts any ImageView subclass, while topAction and bottomAction below
    // require AppCompatImageView.
    ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
    if (avatarImage == null) {
      return missingId(rootView, id);
    }

    id = 2131231487;
    LinearLayoutCompat bodyColumn = ViewBindings.findChildViewById(rootView, id);
    if (bodyColumn == null) {
      return missingId(rootView, id);
    }

    id = 2131231488;
    ConstraintLayout headerBar = ViewBindings.findChildViewById(rootView, id);
    if (headerBar == null) {
      return missingId(rootView, id);
    }

    id = 2131231489;
    ConstraintLayout headerText1 = ViewBindings.findChildViewById(rootView, id);
    if (headerText1 == null) {
      return missingId(rootView, id);
    }

    id = 2131231490;
    TextView titleText = ViewBindings.findChildViewById(rootView, id);
    if (titleText == null) {
      return missingId(rootView, id);
    }

    id = 2131231491;
    ConstraintLayout headerText2 = ViewBindings.findChildViewById(rootView, id);
    if (headerText2 == null) {
      return missingId(rootView, id);
    }

    id = 2131231492;
    TextView bodyText = ViewBindings.findChildViewById(rootView, id);
    if (bodyText == null) {
      return missingId(rootView, id);
    }

    id = 2131231493;
    TextView bylineText = ViewBindings.findChildViewById(rootView, id);
    if (bylineText == null) {
      return missingId(rootView, id);
    }

    id = 2131231494;
    // headerBar1 is fetched as a TextView, unlike the ConstraintLayout stored in headerBar.
    TextView headerBar1 = ViewBindings.findChildViewById(rootView, id);
    if (headerBar1 == null) {
      return missingId(rootView, id);
    }

    id = 2131231495;
    AppCompatImageView topAction = ViewBindings.findChildViewById(rootView, id);
    if (topAction == null) {
      return missingId(rootView, id);
    }

    id = 2131231496;
    AppCompatImageView bottomAction = ViewBindings.findChildViewById(rootView, id);
    if (bottomAction == null) {
      return missingId(rootView, id);
    }

    // The cast succeeds only when the layout's root is a ScrollView; otherwise ClassCastException
    // is thrown after all ids were already found.
    return new ScrollCardBinding((ScrollView) rootView, avatarImage, bodyColumn, headerBar,
        headerText1, titleText, headerText2, bodyText, bylineText, headerBar1, topAction,
        bottomAction);
  }

  // Always throws, naming the missing view's resource.
  private static ScrollCardBinding missingId(View rootView, int id) {
    // The message is the fixed prefix followed by the name getResourceName returns, in its
    // package:type/entry form.
    String entry = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(entry));
  }
}
