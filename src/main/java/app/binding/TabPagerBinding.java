/*
 * Binds a layout rooted in a CoordinatorLayout. It checks seven required ids and keeps five of the
 * found views as final fields beside the root, among them a TabLayout and a ViewPager. inflate
 * creates the tree and calls bind, which checks the ids one by one and lets missingId throw at the
 * first absent view. The class does no wiring between the TabLayout and the ViewPager.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class TabPagerBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatTextView actionText;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * This is androidx.viewpager.widget.ViewPager, so any adapter set on it must be a PagerAdapter.
   */
  @NonNull
  public final ViewPager viewPager;

  /**
   * Parameters follow bind's lookup order, so backButton comes before appBarLayout and actionText
   * comes last.
   */
  public TabPagerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatImageView backButton, @NonNull AppBarLayout appBarLayout,
      @NonNull TextView titleText, @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager,
      @NonNull RelativeLayout headerBody, @NonNull AppCompatTextView actionText) {
    this.rootView = rootView;
    this.actionText = actionText;
    this.backButton = backButton;
    this.titleText = titleText;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the CoordinatorLayout as the returned view for the cast in bind.
    View root = inflater.inflate(2131427437, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabPagerBinding bind(@NonNull View rootView) {
    // Each required view is looked up in order; the first missing one is reported.
    int id = 2131230801;
    AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
    if (backButton == null) {
      return missingId(rootView, id);
    }

    id = 2131230810;
    // The AppBarLayout here is the Material components one; the id must resolve to that class or a
    // subclass.
    AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
    if (appBarLayout == null) {
      return missingId(rootView, id);
    }

    id = 2131230973;
    TextView titleText = ViewBindings.findChildViewById(rootView, id);
    if (titleText == null) {
      return missingId(rootView, id);
    }

    id = 2131230974;
    TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
    if (tabLayout == null) {
      return missingId(rootView, id);
    }

    id = 2131230975;
    ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
    if (viewPager == null) {
      return missingId(rootView, id);
    }

    id = 2131231688;
    RelativeLayout headerBody = ViewBindings.findChildViewById(rootView, id);
    if (headerBody == null) {
      return missingId(rootView, id);
    }

    id = 2131231689;
    AppCompatTextView actionText = ViewBindings.findChildViewById(rootView, id);
    if (actionText == null) {
      return missingId(rootView, id);
    }

    // Reached only if all seven ids resolved. The cast throws ClassCastException when the root is
    // not a CoordinatorLayout.
    return new TabPagerBinding((CoordinatorLayout) rootView, backButton, appBarLayout, titleText,
        tabLayout, viewPager, headerBody, actionText);
  }

  // Always throws, naming the missing view's resource.
  private static TabPagerBinding missingId(View rootView, int id) {
    // Every failed lookup ends here with a NullPointerException that carries the resource name, so
    // a crash log shows which id the layout lacks.
    String entry = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(entry));
  }
}
