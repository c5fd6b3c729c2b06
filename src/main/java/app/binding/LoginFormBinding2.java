/*
 * Binds a login form layout with a ConstraintLayout root. The form holds account and password
 * EditTexts, a notice text, a logo, a submit Button, a protocol check box with its text, a
 * register text and several containers. bind looks up twelve children by ID in a fixed order, and
 * the first one that is absent ends the walk with an exception naming its resource. When all
 * twelve exist, the constructor keeps the root and the seven interactive or text views in final
 * fields. Two inflate overloads create the tree from one layout resource, and both end in bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrara.view.LoginProtocolCheckBox;

/**
 * Fields are assigned once in the constructor. When built through bind, each holds a view that
 * bind found non-null.
 */
public final class LoginFormBinding2 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final EditText accountEdit;

    @NonNull
    public final TextView noticeText;

    @NonNull
    public final EditText passwordEdit;

    @NonNull
    public final TextView protocolText;

    @NonNull
    public final TextView registerText;

    @NonNull
    public final Button submitButton;

    /**
     * The custom check box type must match the view declared under its ID in the layout. bind
     * casts the lookup result to it.
     */
    @NonNull
    public final LoginProtocolCheckBox protocolCheckBox;

    /**
     * Takes all twelve children in bind's lookup order. logoImage, controlsLayout,
     * footerActionsLayout, loadingLayout and signUpLayout are accepted without being stored. The
     * remaining children map to fields of the same name.
     */
    public LoginFormBinding2(
            @NonNull ConstraintLayout rootView,
            @NonNull EditText accountEdit,
            @NonNull EditText passwordEdit,
            @NonNull TextView noticeText,
            @NonNull ImageView logoImage,
            @NonNull Button submitButton,
            @NonNull LinearLayoutCompat controlsLayout,
            @NonNull LoginProtocolCheckBox protocolCheckBox,
            @NonNull TextView protocolText,
            @NonNull LinearLayout footerActionsLayout,
            @NonNull FrameLayout loadingLayout,
            @NonNull TextView registerText,
            @NonNull LinearLayout signUpLayout
    ) {
        this.rootView = rootView;
        this.accountEdit = accountEdit;
        this.passwordEdit = passwordEdit;
        this.noticeText = noticeText;
        this.submitButton = submitButton;
        this.protocolCheckBox = protocolCheckBox;
        this.protocolText = protocolText;
        this.registerText = registerText;
    }

    /**
     * The walk order is accountEdit, passwordEdit, noticeText, logoImage, submitButton,
     * controlsLayout, protocolCheckBox, protocolText, footerActionsLayout, loadingLayout,
     * registerText, signUpLayout. Each lookup overwrites id, so the exception always names the
     * first absent child. For example, if the first six are found and protocolCheckBox is missing,
     * its ID is reported and the five later lookups never run.
     */
    @NonNull
    public static LoginFormBinding2 bind(@NonNull View rootView) {
        int id = 2131231040;
        EditText accountEdit = ViewBindings.findChildViewById(rootView, id);
        if (accountEdit != null) {
            id = 2131231041;
            EditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
            if (passwordEdit != null) {
                id = 2131231056;
                TextView noticeText = ViewBindings.findChildViewById(rootView, id);
                if (noticeText != null) {
                    id = 2131231104;
                    ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
                    if (logoImage != null) {
                        id = 2131231211;
                        Button submitButton = ViewBindings.findChildViewById(rootView, id);
                        if (submitButton != null) {
                            id = 2131231212;
                            LinearLayoutCompat controlsLayout = ViewBindings.findChildViewById(rootView, id);
                            if (controlsLayout != null) {
                                id = 2131231281;
                                // findChildViewById is generic, so this assignment casts the
                                // result to LoginProtocolCheckBox. A plain CheckBox under this ID
                                // would throw ClassCastException instead of reaching the null
                                // check.
                                LoginProtocolCheckBox protocolCheckBox = ViewBindings.findChildViewById(rootView, id);
                                if (protocolCheckBox != null) {
                                    id = 2131231330;
                                    TextView protocolText = ViewBindings.findChildViewById(rootView, id);
                                    if (protocolText != null) {
                                        id = 2131231331;
                                        LinearLayout footerActionsLayout = ViewBindings.findChildViewById(rootView, id);
                                        if (footerActionsLayout != null) {
                                            id = 2131231332;
                                            FrameLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
                                            if (loadingLayout != null) {
                                                id = 2131231344;
                                                TextView registerText = ViewBindings.findChildViewById(rootView, id);
                                                if (registerText != null) {
                                                    id = 2131231345;
                                                    LinearLayout signUpLayout = ViewBindings.findChildViewById(rootView, id);
                                                    if (signUpLayout != null) {
                                                        // The root must be a ConstraintLayout, or this cast
                                                        // fails before construction.
                                                        return new LoginFormBinding2(
                                                                (ConstraintLayout) rootView,
                                                                accountEdit,
                                                                passwordEdit,
                                                                noticeText,
                                                                logoImage,
                                                                submitButton,
                                                                controlsLayout,
                                                                protocolCheckBox,
                                                                protocolText,
                                                                footerActionsLayout,
                                                                loadingLayout,
                                                                registerText,
                                                                signUpLayout
                                                        );
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The exception carries the full resource name of the first missing child, which
        // getResourceName looks up from the remembered id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Inflates without a parent and without attaching. The caller must place the returned root
     * into a container.
     */
    @NonNull
    public static LoginFormBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginFormBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's ConstraintLayout root, which bind
        // casts. Attaching happens on the next line only when requested.
        View view = inflater.inflate(2131427371, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
