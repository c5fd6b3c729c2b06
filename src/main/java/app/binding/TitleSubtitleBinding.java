/*
 * Binds a layout with a ConstraintLayout root containing four text views. bind looks them up by ID
 * in order and throws at the first one missing. Only the root, the title and the subtitle are kept
 * as fields. inflate builds the tree from one layout resource and passes its root to bind.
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

public final class TitleSubtitleBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    /**
     * summaryText and extraText are accepted without being stored. titleText and subtitleText map
     * to fields of the same name.
     */
    public TitleSubtitleBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull TextView summaryText,
            @NonNull TextView extraText
    ) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * All four text views must exist for bind to succeed, even the two that are not kept. For
     * example, if summaryText's lookup returns null, id holds its ID, the exception names it, and
     * extraText is not searched.
     */
    @NonNull
    public static TitleSubtitleBinding bind(@NonNull View rootView) {
        int id = 2131230916;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = 2131230917;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText != null) {
                id = 2131230918;
                TextView summaryText = ViewBindings.findChildViewById(rootView, id);
                if (summaryText != null) {
                    id = 2131230919;
                    TextView extraText = ViewBindings.findChildViewById(rootView, id);
                    if (extraText != null) {
                        return new TitleSubtitleBinding(
                                (ConstraintLayout) rootView,
                                titleText,
                                subtitleText,
                                summaryText,
                                extraText
                        );
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static TitleSubtitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the ConstraintLayout root that bind casts. The
        // parent, if given, only supplies layout parameters.
        View view = inflater.inflate(2131427417, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
