/*
 * Binds a layout with a RelativeLayout root to a binding that exposes only that root and one label
 * text view. bind still demands seven children: an image, five text views and the label. It looks
 * them up by ID in that order, and a missing one makes it throw, naming that child's resource.
 * Both inflate overloads inflate one layout resource and pass its root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IconLabelBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final TextView labelText;

    /**
     * The image and the five numbered text views are accepted but not kept. Only rootView and
     * labelText become fields.
     */
    public IconLabelBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ImageView iconImage,
            @NonNull TextView text1,
            @NonNull TextView text2,
            @NonNull TextView text3,
            @NonNull TextView text4,
            @NonNull TextView text5,
            @NonNull TextView labelText
    ) {
        this.rootView = rootView;
        this.labelText = labelText;
    }

    /**
     * Each child must be present even though most are not stored. Removing any of them from the
     * layout makes every bind call throw. For example, if text3's lookup returns null, id holds
     * text3's ID for the message, and text4, text5 and labelText are not searched.
     */
    @NonNull
    public static IconLabelBinding bind(@NonNull View rootView) {
        int id = 2131231076;
        ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
        if (iconImage != null) {
            id = 2131231077;
            TextView text1 = ViewBindings.findChildViewById(rootView, id);
            if (text1 != null) {
                id = 2131231078;
                TextView text2 = ViewBindings.findChildViewById(rootView, id);
                if (text2 != null) {
                    id = 2131231079;
                    TextView text3 = ViewBindings.findChildViewById(rootView, id);
                    if (text3 != null) {
                        id = 2131231080;
                        TextView text4 = ViewBindings.findChildViewById(rootView, id);
                        if (text4 != null) {
                            id = 2131231081;
                            TextView text5 = ViewBindings.findChildViewById(rootView, id);
                            if (text5 != null) {
                                id = 2131231115;
                                TextView labelText = ViewBindings.findChildViewById(rootView, id);
                                if (labelText != null) {
                                    // The cast requires the inflated root to be a RelativeLayout;
                                    // any other root type throws ClassCastException.
                                    return new IconLabelBinding(
                                            (RelativeLayout) rootView,
                                            iconImage,
                                            text1,
                                            text2,
                                            text3,
                                            text4,
                                            text5,
                                            labelText
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Same as the three-argument form with no parent and no attaching. The result carries no
     * parent layout parameters.
     */
    @NonNull
    public static IconLabelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IconLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the RelativeLayout root itself comes back from inflate.
        View view = inflater.inflate(2131427369, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
