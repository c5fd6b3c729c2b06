/*
 * Binds the chooser sheet. inflate inflates permission_chooser and calls bind, which finds the
 * three buttons in order (camera, album, cancel) and returns the binding, or throws a
 * NullPointerException naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binding for permission_chooser: the camera / album / cancel sheet.
 */
public final class PermissionChooserBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Found under the id takePhoto. storageButton and cancelButton are found under openAlbum and
   * cancel.
   */
  @NonNull
  public final TextView cameraButton;

  @NonNull
  public final TextView storageButton;

  @NonNull
  public final TextView cancelButton;

  public PermissionChooserBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView cameraButton, @NonNull TextView storageButton,
      @NonNull TextView cancelButton) {
    this.rootView = rootView;
    this.cameraButton = cameraButton;
    this.storageButton = storageButton;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The add below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.permission_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionChooserBinding bind(@NonNull View rootView) {
    // The first child that is missing is reported by its id name.
    int id;
    missingId: {
      // Because id is set before each lookup, a sheet that has takePhoto and openAlbum but no
      // cancel fails with cancel's full resource name.
      id = R.id.takePhoto;
      TextView cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.openAlbum;
      TextView storageButton = ViewBindings.findChildViewById(rootView, id);
      if (storageButton == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // The cast requires a LinearLayoutCompat root. All three buttons are non-null by this point.
      return new PermissionChooserBinding((LinearLayoutCompat) rootView, cameraButton,
          storageButton, cancelButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
