/*
 * Binds one inflated layout to typed view references. inflate builds the view tree from a layout
 * resource and hands it to bind, which looks up five required child ids; the constructor then
 * stores those views with the root. Both inflate overloads end in bind, so a layout missing any of
 * the five ids fails with a NullPointerException from missingId instead of producing a binding
 * with null fields. Fields are final and set once, and getRoot returns the root ConstraintLayout
 * to the caller that attaches it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class RefreshListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView countText;

  /**
   * Holds the AppCompatTextView that bind finds under its first id and passes in as count1.
   */
  @NonNull
  public final AppCompatTextView headerText;

  @NonNull
  public final LinearLayoutCompat filterBar;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * The second parameter is stored as headerText, not countText. bind passes its first lookup in
   * this position, so the argument order here must match the order of bind's lookups.
   */
  public RefreshListBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView count1,
      @NonNull TextView countText, @NonNull LinearLayoutCompat filterBar,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView itemList) {
    this.rootView = rootView;
    this.countText = countText;
    this.headerText = count1;
    this.filterBar = filterBar;
    this.itemList = itemList;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container, so its placement depends on
    // where the caller later adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the inflated root rather than parent. parent
    // still supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(2131427438, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshListBinding bind(@NonNull View rootView) {
    // Each required view is looked up in order; the first missing one is reported.
    int id = 2131230976;
    AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
    if (headerText == null) {
      return missingId(rootView, id);
    }

    id = 2131230977;
    TextView countText = ViewBindings.findChildViewById(rootView, id);
    if (countText == null) {
      return missingId(rootView, id);
    }

    id = 2131230978;
    LinearLayoutCompat filterBar = ViewBindings.findChildViewById(rootView, id);
    if (filterBar == null) {
      return missingId(rootView, id);
    }

    id = 2131230979;
    SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
    if (refreshLayout == null) {
      return missingId(rootView, id);
    }

    id = 2131230982;
    RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
    if (itemList == null) {
      return missingId(rootView, id);
    }

    // The cast throws ClassCastException if the layout's top element is not a ConstraintLayout.
    return new RefreshListBinding((ConstraintLayout) rootView, headerText, countText, filterBar,
        refreshLayout, itemList);
  }

  // Always throws, naming the missing view's resource.
  private static RefreshListBinding missingId(View rootView, int id) {
    // getResourceName throws Resources.NotFoundException when the id is unknown to the resources,
    // and in that case that exception replaces the NullPointerException.
    String entry = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(entry));
  }
}
