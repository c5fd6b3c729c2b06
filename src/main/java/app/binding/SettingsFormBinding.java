/*
 * Binds a form layout whose ConstraintLayout root holds fifteen required descendants, among them
 * edit texts, a check box, a button, images and linear layouts. inflate loads the layout and
 * passes the root to bind. bind looks up the fifteen views in a fixed order and stops at the first
 * missing one with an exception naming it. The binding keeps the root, three edit texts, two text
 * views, the check box and the button. The images, the linear layouts and headerTitle must exist
 * but are not stored.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingsFormBinding implements ViewBinding {
    /**
     * Returned by getRoot; set from bind's cast of the view it was given.
     */
    @NonNull
    public final ConstraintLayout root;

    public final EditText nameInput;
    public final EditText emailInput;
    public final TextView labelText;
    public final CheckBox checkBox;
    public final TextView hintText;
    public final Button actionButton;
    public final EditText noteInput;

    /**
     * Takes the fifteen views in bind's lookup order, which runs by ascending id. Several
     * parameters share a type, such as end, start and headerLogo, so a swapped argument in bind
     * would still compile.
     */
    public SettingsFormBinding(@NonNull ConstraintLayout root, @NonNull EditText nameInput,
            @NonNull EditText emailInput, @NonNull TextView labelText, @NonNull ImageView end,
            @NonNull ImageView start, @NonNull LinearLayout highlight,
            @NonNull LinearLayout footerContainer, @NonNull LinearLayout logoContainer,
            @NonNull CheckBox checkBox, @NonNull TextView hintText,
            @NonNull Button actionButton, @NonNull TextView headerTitle,
            @NonNull EditText noteInput, @NonNull ImageView headerLogo,
            @NonNull LinearLayout header) {
        this.root = root;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.labelText = labelText;
        this.checkBox = checkBox;
        this.hintText = hintText;
        this.actionButton = actionButton;
        this.noteInput = noteInput;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * No-parent form; the root is left unattached and without parent-derived layout params.
     */
    @NonNull
    public static SettingsFormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view the layout root; attachment is done below, so
        // both paths end in bind.
        View root = inflater.inflate(2131427378, parent, false);
        // Needs a non-null parent when attachToParent is true, otherwise addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsFormBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: a null lookup breaks out with id left at the failing view so the message
        // names it; e.g. a missing checkBox reports the ninth id, and the six lookups after it
        // never run.
        missingId: {
            id = 2131231039;
            EditText nameInput = ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = 2131231040;
            EditText emailInput = ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = 2131231056;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = 2131231105;
            ImageView end = ViewBindings.findChildViewById(rootView, id);
            if (end == null) {
                break missingId;
            }

            id = 2131231106;
            ImageView start = ViewBindings.findChildViewById(rootView, id);
            if (start == null) {
                break missingId;
            }

            id = 2131231332;
            LinearLayout highlight = ViewBindings.findChildViewById(rootView, id);
            if (highlight == null) {
                break missingId;
            }

            id = 2131231345;
            LinearLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
            if (footerContainer == null) {
                break missingId;
            }

            id = 2131231435;
            LinearLayout logoContainer = ViewBindings.findChildViewById(rootView, id);
            if (logoContainer == null) {
                break missingId;
            }

            id = 2131231436;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = 2131231437;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = 2131231438;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = 2131231439;
            TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
            if (headerTitle == null) {
                break missingId;
            }

            id = 2131231678;
            EditText noteInput = ViewBindings.findChildViewById(rootView, id);
            if (noteInput == null) {
                break missingId;
            }

            id = 2131231679;
            ImageView headerLogo = ViewBindings.findChildViewById(rootView, id);
            if (headerLogo == null) {
                break missingId;
            }

            id = 2131231680;
            LinearLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups succeeded; the root must be a ConstraintLayout
            // or the cast throws.
            return new SettingsFormBinding((ConstraintLayout) rootView, nameInput, emailInput,
                    labelText, end, start, highlight, footerContainer, logoContainer, checkBox,
                    hintText, actionButton, headerTitle, noteInput, headerLogo, header);
        }
        // Maps the id to its resource name for the message, which requires the id to exist in
        // rootView's resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
