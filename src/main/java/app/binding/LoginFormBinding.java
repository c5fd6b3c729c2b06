/*
 * Inflates the login_form layout, whose root is a LinearLayoutCompat, and exposes its title,
 * action button, icon and two input fields. bind looks up seven children in a fixed order,
 * including a hint text and a caption text, and throws at the first one that is missing. The
 * one-argument inflate forwards a null parent with no attaching, and both inflate paths pass their
 * tree to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class LoginFormBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatButton actionButton;

  /**
   * Typed as the framework ImageView, so an icon of any ImageView subclass satisfies the lookup.
   */
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final EditText secondInputField;

  /**
   * Receives seven child views but stores only five, plus the root.
   */
  public LoginFormBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatButton actionButton,
      @NonNull ImageView iconImage, @NonNull AppCompatTextView hintText,
      @NonNull AppCompatTextView captionText, @NonNull EditText inputField,
      @NonNull EditText secondInputField) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
    this.inputField = inputField;
    this.secondInputField = secondInputField;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFormBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout parameters until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the returned view as the layout's own root, which is what bind expects.
    View root = inflater.inflate(R.layout.login_form, parent, false);
    // attachToParent true with a null parent fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFormBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.login_form_title_text;
      // The found view is cast on assignment, so a title that is not an AppCompatTextView throws
      // ClassCastException rather than the missing-view error.
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.action_button;
      AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.login_form_icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.hint_text;
      AppCompatTextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.login_form_caption_text;
      AppCompatTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.login_form_input_field;
      // Both input fields are plain EditText, so only their ids decide which is inputField and
      // which is secondInputField.
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.second_input_field;
      EditText secondInputField = ViewBindings.findChildViewById(rootView, id);
      if (secondInputField == null) {
        break missingId;
      }

      // The cast requires a LinearLayoutCompat root, unlike the ConstraintLayout roots the other
      // bindings in this package cast to.
      return new LoginFormBinding((LinearLayoutCompat) rootView, titleText, actionButton, iconImage,
          hintText, captionText, inputField, secondInputField);
    }
    // If only the second input field is missing, six lookups succeed first and the message names
    // second_input_field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
