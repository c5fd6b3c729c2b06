/*
 * Binds the loading dialog's layout. inflate inflates dialog_loading and passes it to bind, which
 * looks up the spinner, the spacer and the message in that order. The first one absent ends the
 * lookup, and its id name goes into a NullPointerException. With all three present, the binding is
 * built around the LinearLayoutCompat root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binding for dialog_loading: the loading dialog: a spinner, a spacer and a message.
 */
public final class DialogLoadingBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ProgressBar dialogLoadingAvi;

  /**
   * The spacer is required too, so a layout without it fails to bind even though a Space draws
   * nothing.
   */
  @NonNull
  public final Space dialogLoadingSpace;

  @NonNull
  public final TextView dialogLoadingTv;

  public DialogLoadingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ProgressBar dialogLoadingAvi, @NonNull Space dialogLoadingSpace,
      @NonNull TextView dialogLoadingTv) {
    this.rootView = rootView;
    this.dialogLoadingAvi = dialogLoadingAvi;
    this.dialogLoadingSpace = dialogLoadingSpace;
    this.dialogLoadingTv = dialogLoadingTv;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is made with the parent's layout params, but it is added only below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingBinding bind(@NonNull View rootView) {
    // The first child that is missing is reported by its id name.
    int id;
    missingId: {
      id = R.id.dialogLoadingAvi;
      ProgressBar dialogLoadingAvi = ViewBindings.findChildViewById(rootView, id);
      if (dialogLoadingAvi == null) {
        break missingId;
      }

      id = R.id.dialogLoadingSpace;
      Space dialogLoadingSpace = ViewBindings.findChildViewById(rootView, id);
      if (dialogLoadingSpace == null) {
        break missingId;
      }

      // Unlike the other ids, this one is snake_case, dialog_loading_tv. A missing-view message
      // shows that name, not dialogLoadingTv.
      id = R.id.dialog_loading_tv;
      TextView dialogLoadingTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogLoadingTv == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // LinearLayoutCompat.
      return new DialogLoadingBinding((LinearLayoutCompat) rootView, dialogLoadingAvi,
          dialogLoadingSpace, dialogLoadingTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
