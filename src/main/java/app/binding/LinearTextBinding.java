/*
 * Binds a layout whose root is a LinearLayoutCompat holding one required AppCompatTextView. bind
 * casts the root, finds the text view by id and builds the binding. The root is stored twice, in
 * root and in container, while summaryText holds the text view.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LinearTextBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat root;

    public final LinearLayoutCompat container;
    public final AppCompatTextView summaryText;

    /**
     * Parameter names differ from the fields: reviewSummary is stored in container, and the
     * parameter named container, an AppCompatTextView, is stored in summaryText.
     */
    public LinearTextBinding(@NonNull LinearLayoutCompat root,
            @NonNull LinearLayoutCompat reviewSummary, @NonNull AppCompatTextView container) {
        this.root = root;
        this.container = reviewSummary;
        this.summaryText = container;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    @NonNull
    public static LinearTextBinding bind(@NonNull View rootView) {
        LinearLayoutCompat reviewSummary = (LinearLayoutCompat) rootView;
        AppCompatTextView container = ViewBindings.findChildViewById(rootView, 2131231046);
        // With only one id to check, the failure is reported directly by that id's resource name,
        // without a labeled block.
        if (container == null) {
            String missingId = rootView.getResources().getResourceName(2131231046);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new LinearTextBinding(reviewSummary, reviewSummary, container);
    }
}
