/*
 * Binds a layout whose ConstraintLayout root holds five required text views. inflate loads the
 * layout and passes its root to bind, which finds the five views by id in order and fails on the
 * first one absent. The binding keeps labelView, backButton and linkView as fields, while infoView
 * and statusView only have to be present for bind to succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding for 2131427424 layout. */
public final class FourTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView labelView;

    @NonNull
    public final TextView backButton;

    @NonNull
    public final TextView linkView;

    public FourTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView labelView,
            @NonNull TextView backButton, @NonNull TextView linkView, @NonNull TextView infoView,
            @NonNull TextView statusView) {
        this.rootView = rootView;
        this.labelView = labelView;
        this.backButton = backButton;
        this.linkView = linkView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FourTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A non-null parent shapes the root's layout params; attachToParent true with a null parent
     * throws at addView.
     */
    @NonNull
    public static FourTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131427424, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FourTextBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: any null lookup breaks to the exception after it, with id still set to
        // the lookup that failed; e.g. a missing backButton reports the second id and the last
        // three ids are never searched.
        missingId: {
            id = 2131230998;
            TextView labelView = ViewBindings.findChildViewById(rootView, id);
            if (labelView == null) {
                break missingId;
            }

            id = 2131230999;
            TextView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = 2131231000;
            TextView linkView = ViewBindings.findChildViewById(rootView, id);
            if (linkView == null) {
                break missingId;
            }

            id = 2131231001;
            TextView infoView = ViewBindings.findChildViewById(rootView, id);
            if (infoView == null) {
                break missingId;
            }

            id = 2131231002;
            TextView statusView = ViewBindings.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }

            // Reached only when all five views were found; the cast requires the root to be a
            // ConstraintLayout.
            return new FourTextBinding((ConstraintLayout) rootView, labelView, backButton, linkView,
                    infoView, statusView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
