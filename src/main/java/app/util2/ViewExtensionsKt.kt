/*
 * Small helpers for view text, visibility, margins and padding. The text and visibility setters
 * wrap the assignment in runCatching and drop any exception silently. The margin and padding
 * setters keep the other sides as they are.
 */
package app.util2

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

fun TextView.setTextSafely(text: String) {
    runCatching {
        this.text = text
    }
}

/**
 * The flag works the opposite way to setVisibleOrGone: passing true hides the view.
 */
fun View.setVisibleOrInvisible(invisible: Boolean) {
    runCatching {
        visibility = if (invisible) View.INVISIBLE else View.VISIBLE
    }
}

fun ConstraintLayout.setTopMargin(topMargin: Int) {
    // This throws ClassCastException unless the layout params are RelativeLayout.LayoutParams,
    // which means the view must sit inside a RelativeLayout.
    val layoutParams = layoutParams as RelativeLayout.LayoutParams
    layoutParams.setMargins(layoutParams.marginStart, topMargin, layoutParams.marginEnd, layoutParams.bottomMargin)
    setLayoutParams(layoutParams)
}

fun View.setPaddingBottom(paddingBottom: Int) {
    setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
}

fun View.setPaddingStart(paddingStart: Int) {
    setPadding(paddingStart, paddingTop, paddingRight, paddingBottom)
}

fun View.setPaddingTop(paddingTop: Int) {
    setPadding(paddingStart, paddingTop, paddingRight, paddingBottom)
}

fun View.setVisibleOrGone(visible: Boolean) {
    runCatching {
        visibility = if (visible) View.VISIBLE else View.GONE
    }
}
