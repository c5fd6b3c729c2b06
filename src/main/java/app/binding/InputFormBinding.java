/*
 * Binds a layout with a ConstraintLayout root holding three text views and an EditText. bind looks
 * up four children by ID in order and throws at the first one missing, naming it from the app's
 * resources. On success the binding keeps the root, title, subtitle and input field. inflate
 * creates the tree from one layout resource, optionally adds it to a parent, and binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InputFormBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final EditText inputEdit;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    /**
     * extraText is required by bind but is not stored in any field.
     */
    public InputFormBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull EditText inputEdit,
            @NonNull TextView extraText
    ) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.inputEdit = inputEdit;
    }

    /**
     * The lookup order is title, subtitle, input, extra. If the EditText lookup returns null, id
     * holds its ID, the exception names it, and extraText is never searched. The view under the
     * input ID must be an EditText, or the assignment's cast fails.
     */
    @NonNull
    public static InputFormBinding bind(@NonNull View rootView) {
        int id = 2131231240;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = 2131231241;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText != null) {
                id = 2131231242;
                EditText inputEdit = ViewBindings.findChildViewById(rootView, id);
                if (inputEdit != null) {
                    id = 2131231243;
                    TextView extraText = ViewBindings.findChildViewById(rootView, id);
                    if (extraText != null) {
                        return new InputFormBinding(
                                (ConstraintLayout) rootView,
                                titleText,
                                subtitleText,
                                inputEdit,
                                extraText
                        );
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static InputFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is returned, not the parent, because attachToRoot is false. The parent must be
        // non-null when attachToParent is true.
        View view = inflater.inflate(2131427423, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
