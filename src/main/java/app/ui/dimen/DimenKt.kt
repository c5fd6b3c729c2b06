/*
 * Converts between dp and pixels using the screen density.
 */
package app.ui.dimen

import android.content.Context

fun Context.dpToPx(dp: Float): Int {
    val scale = this.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds positive values to nearest, e.g. 10dp at density 2.75
    // gives 28.
    return (dp * scale + 0.5f).toInt()
}

fun Context.pxToDp(px: Float): Int {
    val scale = this.resources.displayMetrics.density
    return (px / scale + 0.5f).toInt()
}
