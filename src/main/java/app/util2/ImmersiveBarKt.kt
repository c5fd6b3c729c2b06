/*
 * Provides Activity extensions that let content draw under the status and navigation bars, with
 * app-drawn views painting those areas instead. Each immersive call clears the top or bottom
 * margin and padding of the decor view's first child after every layout. It also adds a
 * placeholder View with its own id at the top or bottom of the decor view, and shrinks system bar
 * background views to zero width as they are added. The navigation height moves through a
 * MutableLiveData kept as a decor view tag. The color setters find the placeholders by id and do
 * nothing if no placeholder exists yet.
 */
package app.util2

import android.annotation.TargetApi
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.melrara.base.R

fun Activity.getStatusBarHeight(): Int {
    //获取状态栏高度的资源id
    val resource: Int = resources.getIdentifier(
        "status_bar_height",
        "dimen",
        "android"
    )
    // Returns 0 when the platform has no such dimen, so the status placeholder then gets zero
    // height.
    return if (resource > 0) {
        resources.getDimensionPixelSize(resource)
    } else {
        0
    }
}

/**
 * 沉浸式 底部导航栏
 */
fun Activity.immersiveNavigationBar(block: (() -> Unit)? = null) {
    val decorView: ViewGroup = window.decorView as ViewGroup
    val child: View = decorView.getChildAt(0)
    // Re-checks after every layout of the decor's first child, so a bottom margin or padding
    // applied later is cleared again.
    child.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        resetNavigationBarLayout(child, this)
    }
    val contentView = findViewById<View>(android.R.id.content)
    contentView.setPadding(0, contentView.paddingTop, 0, -1)

    val heightLiveData = MutableLiveData<Int>(0)
    // The tag is set before block runs, so block can already fetch the same height holder from the
    // decor view.
    window.decorView.setTag(R.id.navigation_height_live_data, heightLiveData)
    block?.invoke()

    // The id check means repeated calls add only one placeholder and register the hierarchy
    // listener only once.
    if (window.decorView.findViewById<View>(R.id.navigation_bar_view) == null) {
        val navigationBarView = View(window.context).apply {
            id = R.id.navigation_bar_view
            layoutParams = FrameLayout.LayoutParams(-1, heightLiveData.value ?: 0).apply {
                gravity = Gravity.BOTTOM
            }
        }
        (window.decorView as ViewGroup).addView(navigationBarView)
        // Height updates reach the placeholder only for a FragmentActivity, which supplies the
        // lifecycle for observe; other activities keep the initial height of 0.
        if (this is FragmentActivity) {
            heightLiveData.observe(this) {
                updateViewHeight(navigationBarView, heightLiveData, it)
            }
        }

        (window.decorView as ViewGroup).setOnHierarchyChangeListener(
                object : ViewGroup.OnHierarchyChangeListener {
                    override fun onChildViewAdded(parent: View?, child: View?) {
                        if (child != null && child.id == android.R.id.navigationBarBackground) {
                            child.scaleX = 0f
                            // Keeps the placeholder drawn above the system background that was
                            // just added.
                            navigationBarView.bringToFront()
                            // The system background's laid-out height feeds the placeholder; for
                            // example, top 2280 and bottom 2400 give 120 px.
                            child.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
                                heightLiveData.value = bottom - top
                            }
                        } else if (child != null && child.id == android.R.id.statusBarBackground) {
                            child.scaleX = 0f
                        }
                    }

                    override fun onChildViewRemoved(p0: View?, p1: View?) {
                    }
                })
    }
    // With TRANSPARENT, the placeholder gets the fixed fallback color on API 23 and below.
    setNavigationBarColor(Color.TRANSPARENT)
}

private fun resetNavigationBarLayout(child: View, activity: Activity) {
    val params: FrameLayout.LayoutParams = child.layoutParams as FrameLayout.LayoutParams
    if (params.bottomMargin > 0) {
        params.bottomMargin = 0
        child.layoutParams = params
    }

    // Clearing the padding changes the content area, so the content view is asked to lay out
    // again.
    if (child.paddingBottom > 0) {
        child.setPadding(0, child.paddingTop, 0, 0)
        activity.findViewById<View>(android.R.id.content).requestLayout()
    }
}

private fun updateViewHeight(view: View, livedata: MutableLiveData<Int>, it: Int?) {
    val lp = view.layoutParams
    // Reads the holder's current value rather than the observed argument; a null value becomes a
    // height of 0.
    lp.height = livedata.value ?: 0
    view.layoutParams = lp
}

/**
 * 沉浸式 顶部状态栏
 */
fun Activity.immersiveStatusBar() {
    val mContentView = window.decorView as ViewGroup
    val child: View = mContentView.getChildAt(0)
    child.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        resetStatusBarLayout(child, this)
    }
    val contentView = findViewById<View>(android.R.id.content)
    contentView.setPadding(0, 0, 0, contentView.paddingBottom)
    if (window.decorView.findViewById<View>(R.id.status_bar_view) == null) {
        val statusBarView = View(window.context).apply {
            id = R.id.status_bar_view
            // The height is read once, when the placeholder is created.
            layoutParams = FrameLayout.LayoutParams(-1, getStatusBarHeight()).apply {
                gravity = Gravity.TOP
            }
        }
        (window.decorView as ViewGroup).addView(statusBarView)
        (window.decorView as ViewGroup).setOnHierarchyChangeListener(
                object : ViewGroup.OnHierarchyChangeListener {
                    override fun onChildViewAdded(parent: View?, child: View?) {
                        if (child != null && child.id == android.R.id.statusBarBackground) {
                            child.scaleX = 0f
                        }
                    }

                    override fun onChildViewRemoved(p0: View?, p1: View?) {
                    }
                })
    }
    setStatusBarColor(Color.TRANSPARENT)
}

private fun resetStatusBarLayout(child: View, activity: Activity) {
    val params: FrameLayout.LayoutParams = child.layoutParams as FrameLayout.LayoutParams
    if (params.topMargin > 0) {
        params.topMargin = 0
        child.layoutParams = params
    }

    if (child.paddingTop > 0) {
        child.setPadding(0, 0, 0, child.paddingBottom)
        activity.findViewById<View>(android.R.id.content).requestLayout()
    }
}

/**
 * Android 6.0 以上设置状态栏字体颜色
 * @param lightMode  true：黑色  false：白色
 */
@TargetApi(23)
fun Activity.setStatusBarLightMode(lightMode: Boolean) {
    // Below API 23 the call changes nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (lightMode) {
            // Assigning replaces the whole systemUiVisibility value, so flags set elsewhere are
            // cleared. Both branches keep LAYOUT_STABLE.
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }
}

/**
 * 设置导航栏颜色
 */
fun Activity.setNavigationBarColor(@ColorInt color: Int) {
    val navigationBarView = window.decorView.findViewById<View>(R.id.navigation_bar_view)
    // Transparent is swapped for a fixed fallback color up to and including API 23, while the
    // status bar setter swaps it only below API 23.
    if (color == Color.TRANSPARENT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
        navigationBarView?.setBackgroundColor(0xfff5f5ff.toInt())
    } else {
        navigationBarView?.setBackgroundColor(color)
    }
}

/**
 * 设置状态栏颜色
 */
fun Activity.setStatusBarColor(@ColorInt color: Int) {
    val statusBarView = window.decorView.findViewById<View>(R.id.status_bar_view)
    if (color == Color.TRANSPARENT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        statusBarView?.setBackgroundColor(0xfff5f5ff.toInt())
    } else {
        statusBarView?.setBackgroundColor(color)
    }
}

/**
 * Lets Java callers write immersiveStatusBarOf(activity) instead of calling the extension through
 * its file class.
 */
@JvmName("immersiveStatusBarOf")
fun immersiveStatusBar(activity: Activity) = activity.immersiveStatusBar()
