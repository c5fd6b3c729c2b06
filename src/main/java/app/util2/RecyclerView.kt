package app.util2

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.p_2

/**
 * Applies to whatever animator is set. The second step runs only when that animator is a p_2.
 */
fun RecyclerView.disableItemAnimations() {
    itemAnimator?.apply {
        w(0L)
    }
    (itemAnimator as? p_2)?.apply {
        S(false)
    }
}
