/*
 * Binds the online-time schedule screen: an empty-state view, the list, and the pull-to-refresh
 * layout around it. inflate inflates time_online_act and calls bind, which looks the three
 * children up in order and throws a NullPointerException naming the first id missing. The empty
 * view is wrapped with LinearRootBinding.bind, so that field holds a nested binding rather than
 * the view itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.R;

/**
 * Binding for time_online_act: a client's online-time schedules in a pull-to-refresh list.
 */
public final class TimeOnlineActBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds a nested binding made from the view with id timeOnlineEmptyView, not the view itself.
   */
  @NonNull
  public final LinearRootBinding timeOnlineEmptyView;

  @NonNull
  public final RecyclerView timeOnlineRcv;

  /**
   * Found under the id timeOnlineSwipeView, so an error for it names that id.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  public TimeOnlineActBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearRootBinding timeOnlineEmptyView, @NonNull RecyclerView timeOnlineRcv,
      @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.timeOnlineEmptyView = timeOnlineEmptyView;
    this.timeOnlineRcv = timeOnlineRcv;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeOnlineActBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeOnlineActBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The root is added below when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.time_online_act, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeOnlineActBinding bind(@NonNull View rootView) {
    // The first child that is missing is reported by its id name.
    int id;
    missingId: {
      id = R.id.timeOnlineEmptyView;
      View timeOnlineEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (timeOnlineEmptyView == null) {
        break missingId;
      }
      // The nested bind runs on the found view before the list is looked up. If a later child then
      // turns out to be missing, this nested binding is simply dropped when the exception is
      // thrown.
      LinearRootBinding binding_timeOnlineEmptyView = LinearRootBinding.bind(timeOnlineEmptyView);

      id = R.id.timeOnlineRcv;
      RecyclerView timeOnlineRcv = ViewBindings.findChildViewById(rootView, id);
      if (timeOnlineRcv == null) {
        break missingId;
      }

      id = R.id.timeOnlineSwipeView;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new TimeOnlineActBinding((ConstraintLayout) rootView, binding_timeOnlineEmptyView,
          timeOnlineRcv, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
