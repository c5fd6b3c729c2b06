/*
 * Binds a layout with a ConstraintLayout root that holds four text views, an image and a
 * ProgressBar. bind looks up all six children by ID in order and throws at the first missing one.
 * Otherwise the constructor stores every child in a final field. Parameter names differ from field
 * names, so read the constructor to see which view each field holds. inflate builds the tree from
 * one layout resource and binds it.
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

public final class LoadingItemBinding2 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final ProgressBar loadingBar;

    /**
     * Arguments come in lookup order and are renamed on storage: name goes to subtitleText,
     * signalImg to iconImage, progressBar to loadingBar and addressText to hintText. titleText and
     * actionText keep their names. All six children end up in fields.
     */
    public LoadingItemBinding2(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView titleText,
            @NonNull TextView name,
            @NonNull AppCompatImageView signalImg,
            @NonNull ProgressBar progressBar,
            @NonNull TextView addressText,
            @NonNull TextView actionText
    ) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = name;
        this.iconImage = signalImg;
        this.loadingBar = progressBar;
        this.hintText = addressText;
        this.actionText = actionText;
    }

    /**
     * The lookup order is titleText, name, signalImg, progressBar, addressText, actionText. If
     * progressBar's lookup returns null, for example, id holds its ID, the exception names it, and
     * the last two are skipped. signalImg must be an AppCompatImageView, since the generic lookup
     * result is cast to the variable's type.
     */
    @NonNull
    public static LoadingItemBinding2 bind(@NonNull View rootView) {
        int id = 2131230990;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = 2131230991;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name != null) {
                id = 2131230992;
                AppCompatImageView signalImg = ViewBindings.findChildViewById(rootView, id);
                if (signalImg != null) {
                    id = 2131230993;
                    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                    if (progressBar != null) {
                        id = 2131230994;
                        TextView addressText = ViewBindings.findChildViewById(rootView, id);
                        if (addressText != null) {
                            id = 2131230995;
                            TextView actionText = ViewBindings.findChildViewById(rootView, id);
                            if (actionText != null) {
                                return new LoadingItemBinding2(
                                        (ConstraintLayout) rootView,
                                        titleText,
                                        name,
                                        signalImg,
                                        progressBar,
                                        addressText,
                                        actionText
                                );
                            }
                        }
                    }
                }
            }
        }
        // This line is reached only on the first null lookup. The message names the resource
        // behind the remembered id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static LoadingItemBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflated ConstraintLayout as the returned view, so bind receives
        // it rather than the parent.
        View view = inflater.inflate(2131427419, parent, false);
        // Attaching is optional and done after inflation. A null parent with attachToParent true
        // is not allowed here.
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
