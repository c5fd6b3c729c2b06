package app.util2

import com.melrara.base.BaseApplication
import kotlin.math.roundToInt

/**
 * Example: 10 dp at density 1.5 gives 15, rounded to 15 px.
 */
fun dpToPx(dp: Int): Int {
    val density = BaseApplication.appContext.resources.displayMetrics.density
    return (dp * density).roundToInt()
}

@JvmName("intDpToPx")
fun Int.dpToPx(): Int = dpToPx(this)
