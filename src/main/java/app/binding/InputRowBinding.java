/*
 * Binds a layout with a ConstraintLayout root that holds a title, an icon, a description, an input
 * container, an EditText and an extra text. bind finds all six children by ID in that order and
 * stops with an exception at the first absent one. On success, the root, title, icon, description
 * and EditText are kept as final fields. inflate builds the tree from a layout resource and always
 * finishes in bind.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InputRowBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final EditText inputEdit;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final TextView titleText;

    /**
     * inputLayout and extraText are passed in but not kept. The other four children map to fields
     * of the same name.
     */
    public InputRowBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView titleText,
            @NonNull ImageView iconImage,
            @NonNull TextView descriptionText,
            @NonNull LinearLayoutCompat inputLayout,
            @NonNull EditText inputEdit,
            @NonNull TextView extraText
    ) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.descriptionText = descriptionText;
        this.inputEdit = inputEdit;
    }

    /**
     * The children are found one after another, and each lookup overwrites id. A missing inputEdit
     * therefore yields a message naming inputEdit's ID, and extraText is not searched. Each found
     * view is cast to its declared type, so a layout that puts a different widget under one of
     * these IDs fails with ClassCastException.
     */
    @NonNull
    public static InputRowBinding bind(@NonNull View rootView) {
        int id = 2131231032;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = 2131231033;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage != null) {
                id = 2131231034;
                TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
                if (descriptionText != null) {
                    id = 2131231035;
                    LinearLayoutCompat inputLayout = ViewBindings.findChildViewById(rootView, id);
                    if (inputLayout != null) {
                        id = 2131231036;
                        EditText inputEdit = ViewBindings.findChildViewById(rootView, id);
                        if (inputEdit != null) {
                            id = 2131231037;
                            TextView extraText = ViewBindings.findChildViewById(rootView, id);
                            if (extraText != null) {
                                return new InputRowBinding(
                                        (ConstraintLayout) rootView,
                                        titleText,
                                        iconImage,
                                        descriptionText,
                                        inputLayout,
                                        inputEdit,
                                        extraText
                                );
                            }
                        }
                    }
                }
            }
        }
        // getResourceName resolves the ID that failed through the root's Resources, producing the
        // full resource name for the exception message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static InputRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the bound root is this layout's ConstraintLayout. The
        // parent only contributes layout parameters.
        View view = inflater.inflate(2131427420, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    /**
     * Gives ViewBinding callers the ConstraintLayout root without a cast.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
