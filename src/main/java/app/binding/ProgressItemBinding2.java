/*
 * Binds a ConstraintLayout layout with a title, an image, a progress bar and a message, all
 * required and all kept as fields. inflate loads the layout under an optional parent and passes
 * the root to bind. bind looks up the four children in a fixed order. It either returns a fully
 * populated binding or throws naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding for 2131427426 layout. */
public final class ProgressItemBinding2 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TextView message;

    public ProgressItemBinding2(@NonNull ConstraintLayout rootView, @NonNull TextView title,
            @NonNull AppCompatImageView icon, @NonNull ProgressBar progress,
            @NonNull TextView message) {
        this.rootView = rootView;
        this.title = title;
        this.icon = icon;
        this.progress = progress;
        this.message = message;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With attachToParent true the root is added to parent after inflation, which requires parent
     * to be non-null; with false the caller attaches getRoot() later.
     */
    @NonNull
    public static ProgressItemBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131427426, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressItemBinding2 bind(@NonNull View rootView) {
        int id;
        // Labeled block: each null lookup breaks to the exception with id left at the failing
        // lookup, so later ids are never searched.
        missingId: {
            id = 2131231003;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = 2131231004;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = 2131231005;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = 2131231006;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            // Reached only when all four views exist; the root must be a ConstraintLayout or the
            // cast throws ClassCastException.
            return new ProgressItemBinding2((ConstraintLayout) rootView, title, icon, progress,
                    message);
        }
        // Resolves the failing id to a resource name so the message says which required view the
        // layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
