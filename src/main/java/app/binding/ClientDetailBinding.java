/*
 * Binds one client's detail page, which has eleven required children: speeds with their units,
 * signal, time and usage texts, the edit, online-time and online-tip rows, and a tip image.
 * inflate inflates the layout without attaching, optionally adds it to the parent, then calls
 * bind. bind looks the children up in a fixed order and stops at the first one missing, throwing a
 * NullPointerException with that id's name. A binding therefore exists only when all eleven were
 * found, and callers read its public fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binding for client_detail: one client's speeds, signal, today's traffic and settings rows.
 */
public final class ClientDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView clientDetailDownloadTv;

  @NonNull
  public final TextView clientDetailDownloadUnitTv;

  @NonNull
  public final LinearLayout clientDetailEditLayout;

  /**
   * Found under the id clientDetailInternetTimeLayout, so that is the name an error for it shows.
   */
  @NonNull
  public final LinearLayout clientDetailOnlineTimeLayout;

  @NonNull
  public final LinearLayout clientDetailOnlineTipLayout;

  @NonNull
  public final TextView clientDetailSignTv;

  @NonNull
  public final TextView clientDetailTimeTv;

  /**
   * Found under the id clientDetailTipIv; the field name differs from the id.
   */
  @NonNull
  public final ImageView clientDetailTipSwitchIv;

  @NonNull
  public final TextView clientDetailUploadTv;

  @NonNull
  public final TextView clientDetailUploadUnitTv;

  @NonNull
  public final TextView clientDetailUseTv;

  /**
   * Every argument is stored as given, with no checks. bind is the path that makes sure they are
   * all non-null.
   */
  public ClientDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clientDetailDownloadTv, @NonNull TextView clientDetailDownloadUnitTv,
      @NonNull LinearLayout clientDetailEditLayout,
      @NonNull LinearLayout clientDetailOnlineTimeLayout,
      @NonNull LinearLayout clientDetailOnlineTipLayout, @NonNull TextView clientDetailSignTv,
      @NonNull TextView clientDetailTimeTv, @NonNull ImageView clientDetailTipSwitchIv,
      @NonNull TextView clientDetailUploadTv, @NonNull TextView clientDetailUploadUnitTv,
      @NonNull TextView clientDetailUseTv) {
    this.rootView = rootView;
    this.clientDetailDownloadTv = clientDetailDownloadTv;
    this.clientDetailDownloadUnitTv = clientDetailDownloadUnitTv;
    this.clientDetailEditLayout = clientDetailEditLayout;
    this.clientDetailOnlineTimeLayout = clientDetailOnlineTimeLayout;
    this.clientDetailOnlineTipLayout = clientDetailOnlineTipLayout;
    this.clientDetailSignTv = clientDetailSignTv;
    this.clientDetailTimeTv = clientDetailTimeTv;
    this.clientDetailTipSwitchIv = clientDetailTipSwitchIv;
    this.clientDetailUploadTv = clientDetailUploadTv;
    this.clientDetailUploadUnitTv = clientDetailUploadUnitTv;
    this.clientDetailUseTv = clientDetailUseTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClientDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClientDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root. Adding the root to it is the separate
    // step below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.client_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClientDetailBinding bind(@NonNull View rootView) {
    // The first child that is missing is reported by its id name.
    int id;
    missingId: {
      // Lookups run in this order, and each one sets id first. For example, if the download views
      // and the edit row exist but clientDetailInternetTimeLayout does not, the block breaks with
      // id set to that id, and the later children are never looked up.
      id = R.id.clientDetailDownloadTv;
      TextView clientDetailDownloadTv = ViewBindings.findChildViewById(rootView, id);
      if (clientDetailDownloadTv == null) {
        break missingId;
      }

      id = R.id.clientDetailDownloadUnitTv;
      TextView clientDetailDownloadUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (clientDetailDownloadUnitTv == null) {
        break missingId;
      }

      id = R.id.clientDetailEditLayout;
      LinearLayout clientDetailEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (clientDetailEditLayout == null) {
        break missingId;
      }

      id = R.id.clientDetailInternetTimeLayout;
      LinearLayout clientDetailOnlineTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (clientDetailOnlineTimeLayout == null) {
        break missingId;
      }

      id = R.id.clientDetailOnlineTipLayout;
      LinearLayout clientDetailOnlineTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (clientDetailOnlineTipLayout == null) {
        break missingId;
      }

      id = R.id.clientDetailSignTv;
      TextView clientDetailSignTv = ViewBindings.findChildViewById(rootView, id);
      if (clientDetailSignTv == null) {
        break missingId;
      }

      id = R.id.clientDetailTimeTv;
      TextView clientDetailTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (clientDetailTimeTv == null) {
        break missingId;
      }

      // The result is assigned to an ImageView variable, so a view of another type under this id
      // fails that cast.
      id = R.id.clientDetailTipIv;
      ImageView clientDetailTipSwitchIv = ViewBindings.findChildViewById(rootView, id);
      if (clientDetailTipSwitchIv == null) {
        break missingId;
      }

      id = R.id.clientDetailUploadTv;
      TextView clientDetailUploadTv = ViewBindings.findChildViewById(rootView, id);
      if (clientDetailUploadTv == null) {
        break missingId;
      }

      id = R.id.clientDetailUploadUnitTv;
      TextView clientDetailUploadUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (clientDetailUploadUnitTv == null) {
        break missingId;
      }

      id = R.id.clientDetailUseTv;
      TextView clientDetailUseTv = ViewBindings.findChildViewById(rootView, id);
      if (clientDetailUseTv == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The root cast requires the layout's top
      // view to be a ConstraintLayout.
      return new ClientDetailBinding((ConstraintLayout) rootView, clientDetailDownloadTv,
          clientDetailDownloadUnitTv, clientDetailEditLayout, clientDetailOnlineTimeLayout,
          clientDetailOnlineTipLayout, clientDetailSignTv, clientDetailTimeTv,
          clientDetailTipSwitchIv, clientDetailUploadTv, clientDetailUploadUnitTv,
          clientDetailUseTv);
    }
    // Reached only through a break. id is the first missing child's id, and it is turned into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
