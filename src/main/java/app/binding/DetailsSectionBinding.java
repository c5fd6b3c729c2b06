package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for layout_wifi_scanning, the Wi-Fi scanning panel that main_content includes as
 * details_section. Its root is the whole panel, kept as emptyView.
 */
public final class DetailsSectionBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat rootView;

    @NonNull
    public final LinearLayoutCompat emptyView;

    public DetailsSectionBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull LinearLayoutCompat emptyView) {
        this.rootView = rootView;
        this.emptyView = emptyView;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailsSectionBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        LinearLayoutCompat emptyView = (LinearLayoutCompat) rootView;
        return new DetailsSectionBinding(emptyView, emptyView);
    }
}
