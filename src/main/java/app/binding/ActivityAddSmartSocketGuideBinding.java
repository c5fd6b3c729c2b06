/*
 * Binds the socket guide layout. inflate inflates it without attaching and calls bind, which looks
 * up the one required child and returns the binding, or throws a NullPointerException naming the
 * id that was missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binding for activity_add_smart_socket_guide: the steps before a socket is added.
 */
public final class ActivityAddSmartSocketGuideBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found under the id addSmartSocketGuideBtn, so a missing-view message names that id, not
   * nextBtn.
   */
  @NonNull
  public final TextView nextBtn;

  public ActivityAddSmartSocketGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView nextBtn) {
    this.rootView = rootView;
    this.nextBtn = nextBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddSmartSocketGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddSmartSocketGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false gives the root the parent's layout params without adding it,
    // so it is not added twice. The add happens just below.
    View root = inflater.inflate(R.layout.activity_add_smart_socket_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddSmartSocketGuideBinding bind(@NonNull View rootView) {
    // The first child that is missing is reported by its id name.
    int id;
    missingId: {
      id = R.id.addSmartSocketGuideBtn;
      TextView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityAddSmartSocketGuideBinding((ConstraintLayout) rootView, nextBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
