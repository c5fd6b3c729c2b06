/*
 * Builds a typed view holder for a layout with twenty required child ids, one of which is bound in
 * turn through LinearRootBinding. inflate creates the tree from a layout resource and forwards it
 * to bind. bind checks the ids in a fixed order and stops at the first absent one via missingId;
 * only when all are present does it call the constructor. The constructor keeps the root, the
 * nested binding and twelve views as public final fields, so callers reach widgets through these
 * fields instead of repeated findViewById calls.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class RefreshRecyclerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView countText;

  /**
   * This is a nested binding object, not a View, so its widgets are reached through it rather than
   * directly from this class.
   */
  @NonNull
  public final LinearRootBinding headerSection;

  @NonNull
  public final AppCompatImageView imageView;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View leadingDivider;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final TextView recyclerPrimary;

  @NonNull
  public final AppCompatTextView recyclerSecondary;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView refreshPrimary;

  @NonNull
  public final TextView refreshSecondary;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView trailingText;

  @NonNull
  public final TextView trailingValue;

  /**
   * Parameter order mirrors the order of lookups in bind, which passes each found view by
   * position. Reordering one side without the other still compiles but swaps same-typed views,
   * such as the several TextView parameters.
   */
  public RefreshRecyclerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat linearLayoutCompat, @NonNull TextView countText,
      @NonNull LinearLayoutCompat leadingBox, @NonNull TextView recyclerPrimary,
      @NonNull TextView titleText, @NonNull LinearRootBinding headerSection,
      @NonNull AppCompatImageView imageView, @NonNull LinearLayoutCompat linearLayoutCompat1,
      @NonNull AppCompatTextView recyclerSecondary, @NonNull View leadingDivider,
      @NonNull RecyclerView recyclerList, @NonNull TextView trailingValue,
      @NonNull ConstraintLayout recyclerRow, @NonNull View recyclerRule,
      @NonNull LinearLayoutCompat refreshFooter, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull LinearLayoutCompat refreshQuick, @NonNull TextView refreshPrimary,
      @NonNull TextView refreshSecondary, @NonNull TextView trailingText) {
    this.rootView = rootView;
    this.countText = countText;
    this.headerSection = headerSection;
    this.imageView = imageView;
    this.leadingDivider = leadingDivider;
    this.recyclerList = recyclerList;
    this.recyclerPrimary = recyclerPrimary;
    this.recyclerSecondary = recyclerSecondary;
    this.refreshLayout = refreshLayout;
    this.refreshPrimary = refreshPrimary;
    this.refreshSecondary = refreshSecondary;
    this.titleText = titleText;
    this.trailingText = trailingText;
    this.trailingValue = trailingValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is built without container layout params, so those come from
    // wherever the root is later added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate's return value as the new root. With true, inflate would return
    // parent, and bind would search and cast the wrong view.
    View root = inflater.inflate(2131427380, parent, false);
    // On this path parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshRecyclerBinding bind(@NonNull View rootView) {
    // Each required view is looked up in order; the first missing one is reported.
    int id = 2131231448;
    // findChildViewById searches the views under rootView and returns null when none has the id.
    // The generic result is assigned to the declared type, so a view of another class under this
    // id throws ClassCastException.
    LinearLayoutCompat linearLayoutCompat = ViewBindings.findChildViewById(rootView, id);
    if (linearLayoutCompat == null) {
      return missingId(rootView, id);
    }

    // The one shared id variable is reassigned before each lookup, so the value missingId reports
    // is always the id that just failed.
    id = 2131231449;
    TextView countText = ViewBindings.findChildViewById(rootView, id);
    if (countText == null) {
      return missingId(rootView, id);
    }

    id = 2131231450;
    LinearLayoutCompat leadingBox = ViewBindings.findChildViewById(rootView, id);
    if (leadingBox == null) {
      return missingId(rootView, id);
    }

    id = 2131231451;
    TextView recyclerPrimary = ViewBindings.findChildViewById(rootView, id);
    if (recyclerPrimary == null) {
      return missingId(rootView, id);
    }

    id = 2131231452;
    TextView titleText = ViewBindings.findChildViewById(rootView, id);
    if (titleText == null) {
      return missingId(rootView, id);
    }

    id = 2131231453;
    // Fetched as a plain View because it only serves as the root for the nested binding below.
    View headerSection = ViewBindings.findChildViewById(rootView, id);
    if (headerSection == null) {
      return missingId(rootView, id);
    }
    // The nested bind runs before the remaining lookups, so any failure it raises is reported
    // ahead of ids checked later.
    LinearRootBinding binding_headerSection = LinearRootBinding.bind(headerSection);

    id = 2131231454;
    AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
    if (imageView == null) {
      return missingId(rootView, id);
    }

    id = 2131231455;
    LinearLayoutCompat linearLayoutCompat1 = ViewBindings.findChildViewById(rootView, id);
    if (linearLayoutCompat1 == null) {
      return missingId(rootView, id);
    }

    id = 2131231456;
    AppCompatTextView recyclerSecondary = ViewBindings.findChildViewById(rootView, id);
    if (recyclerSecondary == null) {
      return missingId(rootView, id);
    }

    id = 2131231457;
    View leadingDivider = ViewBindings.findChildViewById(rootView, id);
    if (leadingDivider == null) {
      return missingId(rootView, id);
    }

    id = 2131231458;
    RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
    if (recyclerList == null) {
      return missingId(rootView, id);
    }

    id = 2131231459;
    TextView trailingValue = ViewBindings.findChildViewById(rootView, id);
    if (trailingValue == null) {
      return missingId(rootView, id);
    }

    id = 2131231460;
    ConstraintLayout recyclerRow = ViewBindings.findChildViewById(rootView, id);
    if (recyclerRow == null) {
      return missingId(rootView, id);
    }

    id = 2131231461;
    View recyclerRule = ViewBindings.findChildViewById(rootView, id);
    if (recyclerRule == null) {
      return missingId(rootView, id);
    }

    id = 2131231462;
    LinearLayoutCompat refreshFooter = ViewBindings.findChildViewById(rootView, id);
    if (refreshFooter == null) {
      return missingId(rootView, id);
    }

    id = 2131231463;
    SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
    if (refreshLayout == null) {
      return missingId(rootView, id);
    }

    id = 2131231464;
    LinearLayoutCompat refreshQuick = ViewBindings.findChildViewById(rootView, id);
    if (refreshQuick == null) {
      return missingId(rootView, id);
    }

    id = 2131231465;
    TextView refreshPrimary = ViewBindings.findChildViewById(rootView, id);
    if (refreshPrimary == null) {
      return missingId(rootView, id);
    }

    id = 2131231466;
    TextView refreshSecondary = ViewBindings.findChildViewById(rootView, id);
    if (refreshSecondary == null) {
      return missingId(rootView, id);
    }

    id = 2131231467;
    TextView trailingText = ViewBindings.findChildViewById(rootView, id);
    if (trailingText == null) {
      return missingId(rootView, id);
    }

    // Reached only when all twenty lookups succeeded, so every argument is non-null as the
    // @NonNull annotations require. The root cast fails if the layout's top element is not a
    // ConstraintLayout.
    return new RefreshRecyclerBinding((ConstraintLayout) rootView, linearLayoutCompat, countText,
        leadingBox, recyclerPrimary, titleText, binding_headerSection, imageView,
        linearLayoutCompat1, recyclerSecondary, leadingDivider, recyclerList, trailingValue,
        recyclerRow, recyclerRule, refreshFooter, refreshLayout, refreshQuick, refreshPrimary,
        refreshSecondary, trailingText);
  }

  // Always throws, naming the missing view's resource.
  private static RefreshRecyclerBinding missingId(View rootView, int id) {
    // Turns the numeric id into its package:type/entry name for the message. An id unknown to the
    // resources makes getResourceName throw Resources.NotFoundException instead.
    String entry = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(entry));
  }
}
