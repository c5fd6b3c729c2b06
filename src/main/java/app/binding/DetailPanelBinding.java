/*
 * Binds a layout with a ConstraintLayout root that holds an image, three LinearLayout panels and
 * two text views. bind finds each child by ID in a fixed order and throws at the first absent one.
 * Otherwise it builds the binding, whose final fields hold the root, the image, two of the panels
 * and both texts. The two inflate overloads build the tree from one layout resource and always
 * route through bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DetailPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final LinearLayout middlePanel;

    @NonNull
    public final LinearLayout topPanel;

    @NonNull
    public final TextView primaryText;

    @NonNull
    public final TextView secondaryText;

    /**
     * bottomPanel is passed in but not kept in a field. Each other argument goes to the field of
     * the same name.
     */
    public DetailPanelBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView iconImage,
            @NonNull LinearLayout topPanel,
            @NonNull LinearLayout middlePanel,
            @NonNull LinearLayout bottomPanel,
            @NonNull TextView primaryText,
            @NonNull TextView secondaryText
    ) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.topPanel = topPanel;
        this.middlePanel = middlePanel;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    /**
     * id always holds the ID of the most recent lookup. If, say, middlePanel is missing, the
     * exception names middlePanel's ID, and primaryText and secondaryText are never searched. A
     * root that is not a ConstraintLayout fails the cast with ClassCastException.
     */
    @NonNull
    public static DetailPanelBinding bind(@NonNull View rootView) {
        int id = 2131231084;
        ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
        if (iconImage != null) {
            id = 2131231283;
            LinearLayout topPanel = ViewBindings.findChildViewById(rootView, id);
            if (topPanel != null) {
                id = 2131231285;
                LinearLayout middlePanel = ViewBindings.findChildViewById(rootView, id);
                if (middlePanel != null) {
                    id = 2131231286;
                    LinearLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
                    if (bottomPanel != null) {
                        id = 2131231302;
                        TextView primaryText = ViewBindings.findChildViewById(rootView, id);
                        if (primaryText != null) {
                            id = 2131231346;
                            TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
                            if (secondaryText != null) {
                                return new DetailPanelBinding(
                                        (ConstraintLayout) rootView,
                                        iconImage,
                                        topPanel,
                                        middlePanel,
                                        bottomPanel,
                                        primaryText,
                                        secondaryText
                                );
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Passes a null parent and false, so the layout is inflated with no parent layout parameters
     * and stays detached. The caller adds the root to a container itself.
     */
    @NonNull
    public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here so the inflated root, not the parent, is returned and bound.
        // Attaching is left to the next line.
        View view = inflater.inflate(2131427374, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    /**
     * Returns the same root that bind cast and stored.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
