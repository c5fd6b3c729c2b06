package app.util2

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * Applies to whatever animator is set. The second step runs only when that animator is a SimpleItemAnimator.
 */
fun RecyclerView.disableItemAnimations() {
    itemAnimator?.apply {
        changeDuration = 0L
    }
    (itemAnimator as? SimpleItemAnimator)?.apply {
        supportsChangeAnimations = false
    }
}
