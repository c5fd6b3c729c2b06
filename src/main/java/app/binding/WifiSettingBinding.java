/*
 * Binds the router Wi-Fi form: the name and password fields, an image under wifiSettingShowPsd,
 * and the save button. inflate inflates wifi_setting and hands the root to bind. bind finds the
 * four children in order and either builds the binding or throws a NullPointerException with the
 * full name of the first id missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binding for wifi_setting: the router's Wi-Fi name and password form.
 */
public final class WifiSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText wifiSettingNameEt;

  @NonNull
  public final EditText wifiSettingPsdEt;

  /**
   * Found under the id wifiSettingShowPsd, so that name, not passwordToggleIv, appears in a
   * missing-view error.
   */
  @NonNull
  public final ImageView passwordToggleIv;

  /**
   * Found under the id wifiSettingSave; the field name and the id differ.
   */
  @NonNull
  public final TextView wifiSwitchBtn;

  public WifiSettingBinding(@NonNull ConstraintLayout rootView, @NonNull EditText wifiSettingNameEt,
      @NonNull EditText wifiSettingPsdEt, @NonNull ImageView passwordToggleIv,
      @NonNull TextView wifiSwitchBtn) {
    this.rootView = rootView;
    this.wifiSettingNameEt = wifiSettingNameEt;
    this.wifiSettingPsdEt = wifiSettingPsdEt;
    this.passwordToggleIv = passwordToggleIv;
    this.wifiSwitchBtn = wifiSwitchBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false gives the root the parent's layout params without adding
    // it. The add is below and needs a non-null parent.
    View root = inflater.inflate(R.layout.wifi_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiSettingBinding bind(@NonNull View rootView) {
    // The first child that is missing is reported by its id name.
    int id;
    missingId: {
      // Lookups go name, password, toggle, save. For example, with the first two present and
      // wifiSettingShowPsd absent, id holds that id when the block breaks, and wifiSettingSave is
      // never looked up.
      id = R.id.wifiSettingNameEt;
      EditText wifiSettingNameEt = ViewBindings.findChildViewById(rootView, id);
      if (wifiSettingNameEt == null) {
        break missingId;
      }

      id = R.id.wifiSettingPsdEt;
      EditText wifiSettingPsdEt = ViewBindings.findChildViewById(rootView, id);
      if (wifiSettingPsdEt == null) {
        break missingId;
      }

      id = R.id.wifiSettingShowPsd;
      ImageView passwordToggleIv = ViewBindings.findChildViewById(rootView, id);
      if (passwordToggleIv == null) {
        break missingId;
      }

      id = R.id.wifiSettingSave;
      TextView wifiSwitchBtn = ViewBindings.findChildViewById(rootView, id);
      if (wifiSwitchBtn == null) {
        break missingId;
      }

      return new WifiSettingBinding((ConstraintLayout) rootView, wifiSettingNameEt,
          wifiSettingPsdEt, passwordToggleIv, wifiSwitchBtn);
    }
    // Reached only by a break out of the labeled block, where the binding is never built. A caller
    // therefore gets either all four views or this exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
