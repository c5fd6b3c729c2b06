/*
 * Ties the about layout's views to typed fields. Either inflate overload inflates the layout and
 * hands the root to bind, which finds each required child by id and either builds the binding or
 * throws. Callers read aboutVersionTv and getRoot from the result.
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
 * Binding for about: the about page with the app version.
 */
public final class AboutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView aboutVersionTv;

  public AboutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView aboutVersionTv) {
    this.rootView = rootView;
    this.aboutVersionTv = aboutVersionTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here. Attaching is done by the next step,
    // so with attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutBinding bind(@NonNull View rootView) {
    // The first child that is missing is reported by its id name.
    int id;
    missingId: {
      // id keeps the last id tried, so on the break below the thrown message names the child that
      // was not found.
      id = R.id.aboutVersionTv;
      TextView aboutVersionTv = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersionTv == null) {
        break missingId;
      }

      return new AboutBinding((ConstraintLayout) rootView, aboutVersionTv);
    }
    // getResourceName gives the id's full name in the form package:type/entry, and that name is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
