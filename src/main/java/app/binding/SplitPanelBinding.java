/*
 * Inflates the split_panel layout and binds a title text and two RelativeLayout panels. The
 * one-argument inflate forwards a null parent with no attaching; both inflate paths pass the tree
 * to bind. bind looks up the title, then the left panel, then the right panel, and throws at the
 * first that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class SplitPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout leftPanel;

  @NonNull
  public final RelativeLayout rightPanel;

  /**
   * Assigns each view directly; callers other than bind must pass the matching views themselves.
   */
  public SplitPanelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull RelativeLayout leftPanel, @NonNull RelativeLayout rightPanel) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplitPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no container layout parameters until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplitPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the return value as the layout's root rather than the parent.
    View root = inflater.inflate(R.layout.split_panel, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplitPanelBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.split_panel_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.left_panel;
      // Both panels have the same declared type, so a layout that swaps their ids swaps the fields
      // without any error.
      RelativeLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.right_panel;
      RelativeLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a ConstraintLayout, after all three
      // lookups have succeeded.
      return new SplitPanelBinding((ConstraintLayout) rootView, titleText, leftPanel, rightPanel);
    }
    // If only the right panel is missing, id still holds right_panel and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
