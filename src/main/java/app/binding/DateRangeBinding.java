/*
 * Binds a layout with a ConstraintLayout root to typed fields: a date-time picker, a RecyclerView
 * and four text views. inflate builds the view tree from a layout resource and hands the root to
 * bind. bind looks up ten required children by ID in a fixed order and stops at the first one that
 * is absent. Once every child is found, the constructor stores the root and the chosen children in
 * final fields, so callers never search the tree again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.loper7.date_time_picker.DateTimePicker;

public final class DateRangeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final DateTimePicker dateTimePicker;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final TextView fourthText;

    @NonNull
    public final TextView titleText;

    /**
     * Arguments arrive in bind's lookup order. The field each one lands in does not follow its
     * parameter name: editText becomes titleText, thirdText becomes subtitleText, fifthText
     * becomes thirdText and bottomText becomes fourthText. Check this mapping before you change
     * which view a field refers to.
     */
    public DateRangeBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView editText,
            @NonNull TextView thirdText,
            @NonNull TextView fourthText,
            @NonNull TextView fifthText,
            @NonNull LinearLayoutCompat controlsLayout,
            @NonNull DateTimePicker dateTimePicker,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView bottomText,
            @NonNull LinearLayoutCompat actionsLayout,
            @NonNull ConstraintLayout titleRow
    ) {
        this.rootView = rootView;
        this.titleText = editText;
        this.subtitleText = thirdText;
        this.thirdText = fifthText;
        this.dateTimePicker = dateTimePicker;
        this.recyclerView = recyclerView;
        this.fourthText = bottomText;
    }

    /**
     * Each lookup overwrites id, so when a view is missing, id still holds that view's ID and no
     * later lookup runs. For example, if the first three lookups succeed and the fourth returns
     * null, the exception names the fourth ID. The root is cast to ConstraintLayout, so a root of
     * any other type throws ClassCastException.
     */
    @NonNull
    public static DateRangeBinding bind(@NonNull View rootView) {
        int id = 2131231127;
        TextView editText = ViewBindings.findChildViewById(rootView, id);
        if (editText != null) {
            id = 2131231128;
            TextView thirdText = ViewBindings.findChildViewById(rootView, id);
            if (thirdText != null) {
                id = 2131231129;
                TextView fourthText = ViewBindings.findChildViewById(rootView, id);
                if (fourthText != null) {
                    id = 2131231130;
                    TextView fifthText = ViewBindings.findChildViewById(rootView, id);
                    if (fifthText != null) {
                        id = 2131231131;
                        LinearLayoutCompat controlsLayout = ViewBindings.findChildViewById(rootView, id);
                        if (controlsLayout != null) {
                            id = 2131231132;
                            DateTimePicker dateTimePicker = ViewBindings.findChildViewById(rootView, id);
                            if (dateTimePicker != null) {
                                id = 2131231133;
                                RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                                if (recyclerView != null) {
                                    id = 2131231134;
                                    TextView bottomText = ViewBindings.findChildViewById(rootView, id);
                                    if (bottomText != null) {
                                        id = 2131231135;
                                        LinearLayoutCompat actionsLayout = ViewBindings.findChildViewById(rootView, id);
                                        if (actionsLayout != null) {
                                            id = 2131231136;
                                            ConstraintLayout titleRow = ViewBindings.findChildViewById(rootView, id);
                                            if (titleRow != null) {
                                                return new DateRangeBinding(
                                                        (ConstraintLayout) rootView,
                                                        editText,
                                                        thirdText,
                                                        fourthText,
                                                        fifthText,
                                                        controlsLayout,
                                                        dateTimePicker,
                                                        recyclerView,
                                                        bottomText,
                                                        actionsLayout,
                                                        titleRow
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
        // This line is reached only after some lookup returned null. getResourceName turns the
        // remembered ID into the resource's full name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static DateRangeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root rather than the parent,
        // which bind needs for its cast. A non-null parent still supplies layout parameters during
        // inflation.
        View view = inflater.inflate(2131427421, parent, false);
        // The view is attached only when asked, after inflation, so parent must be non-null
        // whenever attachToParent is true.
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    /**
     * The covariant return type gives callers the ConstraintLayout without a cast.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
