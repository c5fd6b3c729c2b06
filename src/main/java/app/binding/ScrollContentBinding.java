/*
 * Binds a scrolling layout whose root is a ScrollView. inflate loads the layout and passes the
 * root to bind, which checks eight required descendants in order and builds the binding. Six views
 * are kept as fields: the root, the image and four text views. The RelativeLayout container, the
 * action row and the action text view are required by bind but not stored. Lookups stop at the
 * first missing view, and the exception names that view's resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding for 2131427375 layout. */
public final class ScrollContentBinding implements ViewBinding {
    @NonNull
    public final ScrollView scrollRoot;

    @NonNull
    public final AppCompatImageView image;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView label;

    @NonNull
    public final TextView footer;

    /**
     * Argument order after the root matches bind's lookup order, so adding a view means changing
     * both lists in step.
     */
    public ScrollContentBinding(@NonNull ScrollView scrollRoot, @NonNull RelativeLayout container,
            @NonNull AppCompatImageView image, @NonNull LinearLayoutCompat actionRow,
            @NonNull TextView title, @NonNull TextView subtitle, @NonNull TextView label,
            @NonNull TextView action, @NonNull TextView footer) {
        this.scrollRoot = scrollRoot;
        this.image = image;
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.footer = footer;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return scrollRoot;
    }

    /**
     * Single-argument form with no parent: the root's layout attributes get no parent to build
     * params from, and the view is left unattached.
     */
    @NonNull
    public static ScrollContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrollContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131427375, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollContentBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks here with id still set to that lookup; e.g. if title is
        // absent, id holds the fourth id and subtitle onward are never searched.
        missingId: {
            id = 2131231294;
            RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = 2131231295;
            AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = 2131231296;
            LinearLayoutCompat actionRow = ViewBindings.findChildViewById(rootView, id);
            if (actionRow == null) {
                break missingId;
            }

            id = 2131231297;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = 2131231298;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = 2131231299;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = 2131231300;
            TextView action = ViewBindings.findChildViewById(rootView, id);
            if (action == null) {
                break missingId;
            }

            id = 2131231301;
            TextView footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            // Reached only after all eight lookups succeed; the root must be a ScrollView or the
            // cast throws ClassCastException.
            return new ScrollContentBinding((ScrollView) rootView, container, image, actionRow,
                    title, subtitle, label, action, footer);
        }
        // getResourceName turns the failing id into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
