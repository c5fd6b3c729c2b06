/*
 * Wraps one form layout as a set of typed view references. inflate loads the layout and hands its
 * root to bind, and bind can also be called on a tree the caller inflated itself. bind looks up
 * ten required descendants by id in a fixed order and stops at the first one missing, with an
 * exception naming it. Only the root, the two edit texts, the submit button and the logo are kept
 * as fields. The other five views only have to exist for bind to succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FormBinding implements ViewBinding {
    /**
     * Returned by getRoot and set from bind's cast of the view it was given, so the layout's top
     * element must be a ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout root;

    public final AppCompatEditText input;
    public final AppCompatButton submitButton;
    public final AppCompatEditText secondInput;
    public final AppCompatImageView logo;

    /**
     * Accepts all ten views that bind checks, in the order bind finds them, but stores only root,
     * input, submitButton, secondInput and logo.
     */
    public FormBinding(@NonNull ConstraintLayout root, @NonNull AppCompatTextView title,
            @NonNull AppCompatEditText input, @NonNull ConstraintLayout inputContainer,
            @NonNull RelativeLayout secondInputContainer, @NonNull AppCompatButton submitButton,
            @NonNull AppCompatTextView switchPrompt, @NonNull AppCompatEditText secondInput,
            @NonNull RelativeLayout container, @NonNull AppCompatImageView logo,
            @NonNull AppCompatTextView onboardingDescription) {
        this.root = root;
        this.input = input;
        this.submitButton = submitButton;
        this.secondInput = secondInput;
        this.logo = logo;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * No-parent form: the root gets no layout params from a parent and is attached nowhere, so the
     * caller must add getRoot() to a container itself.
     */
    @NonNull
    public static FormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root rather than the parent;
        // a non-null parent still supplies the root's layout params.
        View root = inflater.inflate(2131427377, parent, false);
        // Attachment is done by hand here; attachToParent true with a null parent throws
        // NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FormBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up so the code after the labeled block can report
        // which view was absent; e.g. if input is missing, id still holds the second id when the
        // break fires.
        int id;
        // Any null lookup breaks out of this block, skipping the constructor call and falling
        // through to the exception below, so lookups after the first missing view never run.
        missingId: {
            id = 2131231352;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = 2131231353;
            AppCompatEditText input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            id = 2131231354;
            ConstraintLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
            if (inputContainer == null) {
                break missingId;
            }

            id = 2131231355;
            RelativeLayout secondInputContainer = ViewBindings.findChildViewById(rootView, id);
            if (secondInputContainer == null) {
                break missingId;
            }

            id = 2131231356;
            AppCompatButton submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = 2131231357;
            AppCompatTextView switchPrompt = ViewBindings.findChildViewById(rootView, id);
            if (switchPrompt == null) {
                break missingId;
            }

            id = 2131231358;
            AppCompatEditText secondInput = ViewBindings.findChildViewById(rootView, id);
            if (secondInput == null) {
                break missingId;
            }

            id = 2131231359;
            RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = 2131231360;
            AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = 2131231361;
            AppCompatTextView onboardingDescription = ViewBindings.findChildViewById(rootView, id);
            if (onboardingDescription == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeeded; a root that is not a ConstraintLayout
            // fails here with ClassCastException rather than the missing-view exception.
            return new FormBinding((ConstraintLayout) rootView, title, input, inputContainer,
                    secondInputContainer, submitButton, switchPrompt, secondInput, container, logo,
                    onboardingDescription);
        }
        // Turns the numeric id into its resource name for the message, which requires the id to
        // exist in rootView's resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
