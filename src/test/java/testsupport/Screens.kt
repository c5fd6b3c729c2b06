package testsupport

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import java.io.File

/** The windows a user sees on [activity]: its own, then its showing dialogs (fragments' dialogs on top). */
fun windowsOf(activity: Activity): List<View> {
    val dialogs = (activity as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
        .filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.takeIf { d -> d.isShowing }?.window?.decorView }
    return listOf(activity.window.decorView) + dialogs
}

/** The texts shown on [activity] (on screen: not a pager's other pages), as the view tree holds them; an empty field shows its hint. */
fun textsOn(activity: Activity): List<String> {
    val texts = mutableListOf<String>()
    fun walk(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.getGlobalVisibleRect(Rect())) {
            val text = view.text?.toString().orEmpty().ifEmpty { if (view is EditText) view.hint?.toString().orEmpty() else "" }
            if (text.isNotBlank()) texts += text
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    windowsOf(activity).forEach(::walk)
    return texts
}

/** Draws [activity] with its dialogs (GraphicsMode NATIVE) into target/screenshots/[name].png. */
fun screenshot(activity: Activity, name: String): File {
    val metrics = activity.resources.displayMetrics
    val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    windowsOf(activity).forEach { root ->
        root.measure(
            View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY),
        )
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        root.draw(canvas)
    }
    val file = File("target/screenshots/$name.png")
    file.parentFile.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** Lets [ms] of the app's own clock pass on the main thread (delays, countdowns, heartbeats run). */
fun passAppTime(ms: Long) = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
