/*
 * Builds a typed holder for one inflated card layout, so callers reach its child views through
 * public fields instead of repeated id lookups. The inflate methods create the view tree from a
 * layout resource and then pass the root to bind. bind resolves the required children by id and
 * hands them to the constructor. If any child is missing, bind throws, and no holder is returned.
 * After that, the holder keeps only final references and has no other state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Each instance is tied to one view tree; the fields point into that tree and are never
 * reassigned.
 */
public final class ContentCardBinding implements ViewBinding {
  /**
   * bind casts the supplied view to LinearLayoutCompat before construction, so a root of another
   * class fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final RelativeLayout counterRow;

  @NonNull
  public final ImageView detailBadgeImage;

  @NonNull
  public final TextView detailCounterValue;

  @NonNull
  public final RelativeLayout detailRow;

  @NonNull
  public final ProgressBar extraProgressBar;

  @NonNull
  public final RelativeLayout extraRowEight;

  @NonNull
  public final RelativeLayout extraRowNine;

  @NonNull
  public final AppCompatImageView imageView1;

  @NonNull
  public final AppCompatImageView imageView2;

  @NonNull
  public final ConstraintLayout innerContentLayout;

  @NonNull
  public final AppCompatTextView textView2;

  @NonNull
  public final AppCompatTextView textView4;

  @NonNull
  public final AppCompatTextView textView5;

  @NonNull
  public final AppCompatTextView textView7;

  @NonNull
  public final AppCompatTextView textView8;

  @NonNull
  public final RelativeLayout typeRow;

  @NonNull
  public final TextView typeValue;

  /**
   * Assigns the passed views to the matching public fields without any checks. The argument order
   * mirrors the lookup order in bind, so adding or removing a view means editing both together.
   */
  public ContentCardBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView imageView1, @NonNull AppCompatTextView textView,
      @NonNull AppCompatTextView textView2, @NonNull RelativeLayout nameRow,
      @NonNull AppCompatImageView imageView2, @NonNull ConstraintLayout innerContentLayout,
      @NonNull AppCompatTextView textView3, @NonNull AppCompatTextView textView4,
      @NonNull RelativeLayout typeRow, @NonNull AppCompatTextView textView5,
      @NonNull ProgressBar extraProgressBar, @NonNull AppCompatTextView textView6,
      @NonNull AppCompatTextView textView7, @NonNull RelativeLayout extraRowEight,
      @NonNull TextView detailCounterValue, @NonNull ImageView detailBadgeImage,
      @NonNull RelativeLayout extraRowNine, @NonNull AppCompatTextView textView8,
      @NonNull TextView typeValue, @NonNull RelativeLayout detailRow,
      @NonNull RelativeLayout counterRow) {
    this.rootView = rootView;
    this.imageView1 = imageView1;
    this.textView2 = textView2;
    this.imageView2 = imageView2;
    this.innerContentLayout = innerContentLayout;
    this.textView4 = textView4;
    this.typeRow = typeRow;
    this.textView5 = textView5;
    this.extraProgressBar = extraProgressBar;
    this.textView7 = textView7;
    this.extraRowEight = extraRowEight;
    this.detailCounterValue = detailCounterValue;
    this.detailBadgeImage = detailBadgeImage;
    this.extraRowNine = extraRowNine;
    this.textView8 = textView8;
    this.typeValue = typeValue;
    this.detailRow = detailRow;
    this.counterRow = counterRow;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // Returns the same root object that bind received, not a copy or a new lookup.
    return rootView;
  }

  @NonNull
  public static ContentCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent only to build layout params; attaching is done
    // explicitly below instead.
    View root = inflater.inflate(2131427384, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the attach, so a missing child throws while the root is already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ContentCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Any break skips construction and falls through to the throw; the return inside the block is
    // reached only when all 21 lookups succeed.
    missingId: {
      id = 2131231531;
      // The cast is checked at runtime, so a view with this id but a different class throws
      // ClassCastException instead of being reported as missing.
      AppCompatImageView imageView1 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = 2131231532;
      AppCompatTextView textView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = 2131231533;
      AppCompatTextView textView2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = 2131231534;
      RelativeLayout nameRow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (nameRow == null) {
        break missingId;
      }

      id = 2131231535;
      AppCompatImageView imageView2 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = 2131231536;
      ConstraintLayout innerContentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (innerContentLayout == null) {
        break missingId;
      }

      id = 2131231537;
      AppCompatTextView textView3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = 2131231538;
      AppCompatTextView textView4 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = 2131231539;
      RelativeLayout typeRow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (typeRow == null) {
        break missingId;
      }

      id = 2131231540;
      AppCompatTextView textView5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = 2131231541;
      ProgressBar extraProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (extraProgressBar == null) {
        break missingId;
      }

      id = 2131231542;
      AppCompatTextView textView6 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = 2131231543;
      AppCompatTextView textView7 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = 2131231544;
      RelativeLayout extraRowEight = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (extraRowEight == null) {
        break missingId;
      }

      id = 2131231545;
      TextView detailCounterValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailCounterValue == null) {
        break missingId;
      }

      id = 2131231546;
      ImageView detailBadgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (detailBadgeImage == null) {
        break missingId;
      }

      id = 2131231547;
      RelativeLayout extraRowNine = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (extraRowNine == null) {
        break missingId;
      }

      id = 2131231548;
      AppCompatTextView textView8 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = 2131231549;
      TextView typeValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (typeValue == null) {
        break missingId;
      }

      id = 2131231550;
      RelativeLayout detailRow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailRow == null) {
        break missingId;
      }

      id = 2131231551;
      RelativeLayout counterRow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (counterRow == null) {
        break missingId;
      }

      // The root cast happens only here, after every child has been found.
      return new ContentCardBinding((LinearLayoutCompat) rootView, imageView1, textView,
          textView2, nameRow, imageView2, innerContentLayout, textView3, textView4, typeRow,
          textView5, extraProgressBar, textView6, textView7, extraRowEight, detailCounterValue,
          detailBadgeImage, extraRowNine, textView8, typeValue, detailRow, counterRow);
    }
    // getResourceName throws Resources.NotFoundException if the id has no resource entry, which
    // would replace the intended message.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException carrying the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
