/*
 * Wraps a layout whose root is a FrameLayout with no children that it needs to resolve. Inflation,
 * binding and getRoot all deal with that single root view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class FramePanelBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public FramePanelBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FramePanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FramePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the attach below happens only when
    // requested, and it needs a non-null parent.
    View root = inflater.inflate(2131427386, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FramePanelBinding bind(@NonNull View rootView) {
    // Throws with the message "rootView" on null, since there is no child lookup that would fail
    // first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another class fails here with ClassCastException.
    return new FramePanelBinding((FrameLayout) rootView);
  }
}
