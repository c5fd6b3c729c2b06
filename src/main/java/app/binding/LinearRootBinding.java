/*
 * Binds a layout made of a single LinearLayoutCompat with no child lookups: bind casts the given
 * view and uses it both as the root and as overlayContainer, so the two fields always refer to the
 * same object.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class LinearRootBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat rootView;

    @NonNull
    public final LinearLayoutCompat overlayContainer;

    public LinearRootBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull LinearLayoutCompat overlayContainer) {
        this.rootView = rootView;
        this.overlayContainer = overlayContainer;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static LinearRootBinding bind(@NonNull View rootView) {
        // Casting null would succeed and leave both fields null, so a null view is rejected here
        // with the parameter's name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        LinearLayoutCompat overlayContainer = (LinearLayoutCompat) rootView;
        return new LinearRootBinding(overlayContainer, overlayContainer);
    }
}
