/*
 * Binds a layout of a ConstraintLayout root holding a required RecyclerView, exposing both as
 * fields. inflate loads the layout and passes its root to bind. bind finds the list by id and
 * fails with that id's resource name if it is absent.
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

public final class RecyclerListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    public final RecyclerView list;

    public RecyclerListBinding(@NonNull ConstraintLayout root, @NonNull RecyclerView list) {
        this.root = root;
        this.list = list;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the layout root; a non-null parent still
        // supplies layout params, and the addView below handles attachment.
        View root = inflater.inflate(2131427376, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerListBinding bind(@NonNull View rootView) {
        RecyclerView list = ViewBindings.findChildViewById(rootView, 2131231342);
        if (list == null) {
            String missingId = rootView.getResources().getResourceName(2131231342);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast requires the root to be a ConstraintLayout; any other root type throws
        // ClassCastException.
        return new RecyclerListBinding((ConstraintLayout) rootView, list);
    }
}
