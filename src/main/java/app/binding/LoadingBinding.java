/*
 * Binds a loading layout made of a ConstraintLayout root with a required ProgressBar and text
 * view. inflate loads the layout and hands the root to bind, which checks both children by id.
 * Only the root is kept, so the progress bar and text view must exist for bind to succeed but are
 * reachable afterwards only through the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoadingBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    public LoadingBinding(@NonNull ConstraintLayout root, @NonNull ProgressBar icon,
            @NonNull TextView statusText) {
        this.root = root;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Only this three-argument inflate exists, so callers always choose the parent explicitly;
     * attachToParent true with a null parent throws at addView.
     */
    @NonNull
    public static LoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131427428, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingBinding bind(@NonNull View rootView) {
        int id;
        // The first null lookup breaks out with id naming that view; e.g. a missing statusText
        // reports the second id.
        missingId: {
            id = 2131231433;
            ProgressBar icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = 2131231434;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            return new LoadingBinding((ConstraintLayout) rootView, icon, statusText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
