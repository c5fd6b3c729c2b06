/*
 * Binds a screen layout with a ConstraintLayout root that holds a BottomNavigationView and a
 * ViewPager. bind looks up the navigation bar, then the pager, and throws naming whichever is
 * missing first. On success, both children and the root are kept in final fields. The two inflate
 * overloads inflate one layout resource and bind it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class MainPagerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ViewPager contentPager;

    @NonNull
    public final BottomNavigationView bottomNavigation;

    public MainPagerBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull BottomNavigationView bottomNavigation,
            @NonNull ViewPager contentPager
    ) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.contentPager = contentPager;
    }

    /**
     * If bottomNavigation is missing, id still holds its ID, so the message names it and the pager
     * is never searched. If only the pager is missing, id has already moved to the pager's ID. The
     * root is cast to ConstraintLayout.
     */
    @NonNull
    public static MainPagerBinding bind(@NonNull View rootView) {
        int id = 2131231287;
        BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
        if (bottomNavigation != null) {
            id = 2131231682;
            ViewPager contentPager = ViewBindings.findChildViewById(rootView, id);
            if (contentPager != null) {
                return new MainPagerBinding(
                        (ConstraintLayout) rootView,
                        bottomNavigation,
                        contentPager
                );
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Inflates with no parent and without attaching. The returned root has no parent layout
     * parameters until the caller adds it somewhere.
     */
    @NonNull
    public static MainPagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout's own root, which bind
        // requires.
        View view = inflater.inflate(2131427372, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
