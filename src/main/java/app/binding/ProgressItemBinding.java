/*
 * Binds a layout with a ConstraintLayout root to a binding that holds its single ProgressBar. bind
 * throws if that child is absent. inflate builds the tree from a layout resource, optionally adds
 * it to a parent, and binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProgressItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    public ProgressItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ProgressBar progressBar
    ) {
        this.rootView = rootView;
        this.progressBar = progressBar;
    }

    /**
     * A single lookup, so id needs no reassignment. The exception always names this one ID. A root
     * that is not a ConstraintLayout fails the cast.
     */
    @NonNull
    public static ProgressItemBinding bind(@NonNull View rootView) {
        int id = 2131230989;
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
        if (progressBar != null) {
            return new ProgressItemBinding(
                    (ConstraintLayout) rootView,
                    progressBar
            );
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is returned rather than the parent because attachToRoot is false. A non-null
        // parent is required when attachToParent is true.
        View view = inflater.inflate(2131427418, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
