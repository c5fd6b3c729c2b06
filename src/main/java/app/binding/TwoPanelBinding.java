/*
 * Binds a layout whose root is a LinearLayoutCompat containing a left and a right LinearLayout
 * panel. bind looks up the left panel, then the right, and throws naming the first one that is
 * missing. On success, both panels and the root are stored in final fields. Two inflate overloads
 * inflate one layout resource and bind it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TwoPanelBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat rootView;

    @NonNull
    public final LinearLayout leftPanel;

    @NonNull
    public final LinearLayout rightPanel;

    public TwoPanelBinding(
            @NonNull LinearLayoutCompat rootView,
            @NonNull LinearLayout leftPanel,
            @NonNull LinearLayout rightPanel
    ) {
        this.rootView = rootView;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
    }

    /**
     * If the left panel is missing, the right panel is not searched and the message names the left
     * panel's ID. The root must be a LinearLayoutCompat, or the cast throws ClassCastException.
     */
    @NonNull
    public static TwoPanelBinding bind(@NonNull View rootView) {
        int id = 2131231214;
        LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
        if (leftPanel != null) {
            id = 2131231215;
            LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
            if (rightPanel != null) {
                return new TwoPanelBinding(
                        (LinearLayoutCompat) rootView,
                        leftPanel,
                        rightPanel
                );
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Delegates with a null parent and no attaching, so the caller must add the returned root to a
     * container.
     */
    @NonNull
    public static TwoPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TwoPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflated LinearLayoutCompat itself is returned, then
        // attached on request and bound.
        View view = inflater.inflate(2131427373, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }
}
