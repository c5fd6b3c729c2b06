/*
 * Wraps a panel layout with a FrameLayout root that holds text views, two ConstraintLayout
 * sections and a RecyclerView. The inflate methods create the tree and pass it to bind. bind
 * resolves six required children in a fixed order and then builds the holder. A missing child ends
 * the process with an exception that names its resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListPanelBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout pageLifecycleLayout;

  @NonNull
  public final RecyclerView pageRecycler;

  @NonNull
  public final ConstraintLayout refreshLayout;

  @NonNull
  public final AppCompatTextView textView3;

  /**
   * Takes views in bind's lookup order and assigns some of them to public fields without checks.
   * Changing a view means editing this signature, the field list and the bind call together.
   */
  public ListPanelBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView textView3, @NonNull AppCompatTextView textView9,
      @NonNull ConstraintLayout pageLifecycleLayout, @NonNull AppCompatTextView textView10,
      @NonNull ConstraintLayout refreshLayout, @NonNull RecyclerView pageRecycler) {
    this.rootView = rootView;
    this.textView3 = textView3;
    this.pageLifecycleLayout = pageLifecycleLayout;
    this.refreshLayout = refreshLayout;
    this.pageRecycler = pageRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the explicit addView below is the only attach step;
    // it throws if attachToParent is true and parent is null.
    View root = inflater.inflate(2131427385, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPanelBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // Lookups run in order and stop at the first miss, so the error names only the earliest
      // missing child, even when several are absent.
      id = 2131231664;
      AppCompatTextView textView3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = 2131231665;
      AppCompatTextView textView9 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = 2131231666;
      ConstraintLayout pageLifecycleLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (pageLifecycleLayout == null) {
        break missingId;
      }

      id = 2131231667;
      AppCompatTextView textView10 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = 2131231668;
      ConstraintLayout refreshLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = 2131231671;
      // Each lookup casts at runtime, so if a view with this id is not a RecyclerView, it throws
      // ClassCastException instead of the missing-view error.
      RecyclerView pageRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (pageRecycler == null) {
        break missingId;
      }

      // The root cast to FrameLayout happens only after all six children are found.
      return new ListPanelBinding((FrameLayout) rootView, textView3, textView9,
          pageLifecycleLayout, textView10, refreshLayout, pageRecycler);
    }
    // id still holds the failed lookup's value. Example: if only pageRecycler is absent, the first
    // five lookups pass, id is 2131231671, and that id's resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
