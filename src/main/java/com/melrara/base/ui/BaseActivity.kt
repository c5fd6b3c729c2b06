/*
 * Base for screens that show a view-binding body under a shared toolbar. onCreate calls
 * initParams, then builds a vertical LinearLayout holding the inflated toolbar and a FrameLayout,
 * puts the binding root into that frame and sets the whole as the content view. It then runs
 * initData, initView and initListener in that order and pushes the activity onto ActivityStack,
 * which onDestroy removes it from. The toolbar views are lateinit and are filled by initToolbar,
 * so the protected toolbar helpers work only after initContainer has run. The font scale in
 * resources is forced back to 1 whenever the system scale differs.
 */
package com.melrara.base.ui

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding

import com.melrara.base.R

import app.util2.ActivityStack
import app.util2.Logger
import app.util2.getStatusBarHeight
import app.util2.setStatusBarColor
import app.util2.setStatusBarLightMode
import app.util2.setTextSafely
import app.util2.setVisibleOrGone
import app.util2.setPaddingStart
import app.util2.setPaddingTop

abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {
    /**
     * The binding is built on first access through createViewBinding, which is the getViewBinding
     * call in onCreate. Later reads return that same instance.
     */
    private val viewBindingLazy = lazy { createViewBinding() }

    /**
     * Stays null until initContainer runs, and onCreate checks it so the container is built only
     * once.
     */
    private var rootLayout: LinearLayout? = null
    private var contentLayout: FrameLayout? = null
    private lateinit var toolBar: Toolbar
    private lateinit var backView: ImageView
    private lateinit var titleView: TextView
    private lateinit var moreView: TextView
    private lateinit var subTitleView: TextView

    companion object {
        private const val TAG = "BaseActivity"
    }

    protected abstract fun createViewBinding(): VB

    abstract fun initData()

    abstract fun initView()

    abstract fun initParams()

    abstract fun initListener()

    /**
     * Called only from onActivityResult when resultCode is RESULT_OK. The default only logs.
     */
    open fun onActivityBackOk(requestCode: Int) {
        Logger.info("activityBackOk requestCode: $requestCode", TAG)
    }

    protected fun setBackClickListener(block: () -> Unit) {
        backView.setOnClickListener { block() }
    }

    /**
     * 设置返回按钮icon
     */
    protected fun setBackIcon(@DrawableRes resId: Int) {
        backView.setImageResource(resId)
    }

    /**
     * 设置返回按钮位置
     */
    protected fun setBackViewPadding(padding: Float) {
        backView.setPaddingStart(padding.toInt())
    }

    /**
     * 初始化容器，包括toolbar和content
     */
    protected fun initContainer() {
        rootLayout = LinearLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        rootLayout?.orientation = LinearLayout.VERTICAL
        // The toolbar is inflated into rootLayout before the content frame is added, so it is the
        // first child and sits above the content in the vertical layout.
        initToolbar()
        contentLayout = FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        rootLayout?.addView(contentLayout)
    }

    /**
     * 配置toolbar上more区域文案
     */
    protected fun configMoreView(
        moreText: String = moreView.text.toString(),
        @ColorInt contentColor: Int = resources.getColor(R.color.main_color)
    ) {
        // With the defaults, the current more text is kept and main_color is applied.
        moreView.setTextSafely(moreText)
        moreView.setTextColor(contentColor)
    }

    /**
     * 配置toolbar上more区域icon
     */
    protected fun configMoreViewDrawable(
        start: Drawable? = null, top: Drawable? = null, end: Drawable? = null, bottom: Drawable? = null
    ) {
        moreView.setVisibleOrGone(true)
        // setCompoundDrawables draws each drawable at the bounds it already has, so callers set
        // the bounds first.
        moreView.setCompoundDrawables(start, top, end, bottom)
    }

    /**
     * toolbar副标题展示并添加动作
     */
    protected fun configSubTitle(show: Boolean, subTitle: String, click: () -> Unit, longClick: () -> Unit) {
        subTitleView.setVisibleOrGone(show)
        subTitleView.setTextSafely(subTitle)
        subTitleView.setOnClickListener { click() }
        subTitleView.setOnLongClickListener {
            // Returning true consumes the long press, so the click listener does not also fire.
            longClick()
            true
        }
    }

    /**
     * 副标题展示
     */
    protected fun setSubTitle(subTitle: String) {
        subTitleView.setTextSafely(subTitle)
    }

    /**
     * 配置toolbar展示
     */
    protected fun configToolbar(title: String = "", showBack: Boolean = true, showMore: Boolean = false, moreTv: String = "") {
        titleView.setTextSafely(title)
        backView.setVisibleOrGone(showBack)
        moreView.setVisibleOrGone(showMore)
        moreView.setTextSafely(moreTv)
    }

    /**
     * This and the two helpers below pass only some arguments, so the configToolbar defaults
     * apply: the back button is shown, and more is hidden unless showTip asks for it.
     */
    protected fun setTitleBar(title: String) = configToolbar(title)

    protected fun initToolbar(title: String) = configToolbar(title)

    protected fun showTip(title: String, showRight: Boolean = false, rightText: String = "") =
        configToolbar(title, showMore = showRight, moreTv = rightText)

    /**
     * Only changes the more view's text color, because the default keeps the existing text.
     */
    protected fun setTopBarColor(@ColorInt color: Int) = configMoreView(contentColor = color)

    protected fun applyStatusBarStyle() {
        // Pushes the toolbar below the status bar. It does nothing if rootLayout is still null.
        rootLayout?.setPaddingTop(getStatusBarHeight())
        setStatusBarColor(resources.getColor(R.color.white))
        setStatusBarLightMode(true)
    }

    fun getViewBinding() = viewBindingLazy.value

    /**
     * Returns the same lazy instance as getViewBinding. JvmName renames the getter because a
     * property getter named getViewBinding would clash with that function on the JVM.
     */
    @get:JvmName("viewBinding")
    val viewBinding: VB get() = viewBindingLazy.value

    /**
     * 初始化ActionBar
     */
    private fun initActionBar() {
        actionBar?.apply {
            title = ""
            setDisplayShowTitleEnabled(false)
            setDisplayShowHomeEnabled(false)
            setDisplayHomeAsUpEnabled(false)
        }
    }

    private fun setBodyView(view: View) {
        // The body goes into the frame first, and then rootLayout, which holds the toolbar and the
        // frame, becomes the whole content view.
        contentLayout?.addView(view)
        super.setContentView(rootLayout)
    }

    /**
     * 解决应用内字体大小跟随系统
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        // 当系统字体缩放比例不为1时，将其强制设置为1
        if (res.configuration.fontScale != 1f) {
            // setToDefaults gives a configuration whose fontScale is 1. For example, with a system
            // scale of 1.3, every resources lookup resets it to 1 before returning.
            val newConfig = Configuration()
            newConfig.setToDefaults()
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return res
    }

    private fun initToolbar() {
        // With attachToRoot true, inflate returns rootLayout itself, so the findViewById calls
        // below search the whole root.
        val toolbarLayout = layoutInflater.inflate(R.layout.common_toolbar, rootLayout, true)
        toolBar = toolbarLayout.findViewById(R.id.commonToolbar)
        backView = toolbarLayout.findViewById(R.id.toolBarBack)
        titleView = toolbarLayout.findViewById(R.id.toolBarTitle)
        moreView = toolbarLayout.findViewById(R.id.toolBarMore)
        subTitleView = toolbarLayout.findViewById(R.id.toolBarSubTitle)
        toolBar.apply {
            title = ""
            setSupportActionBar(this)
        }
        // By default the back button finishes the activity. setBackClickListener replaces this
        // listener.
        backView.setOnClickListener { finish() }
    }

    protected fun setMoreClickListener(block: () -> Unit) {
        moreView.setOnClickListener { block() }
    }

    protected fun setToolbarVisible(show: Boolean) {
        toolBar.setVisibleOrGone(show)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            onActivityBackOk(requestCode)
        }
    }

    /**
     * 当系统内字体大小做了调整，回调此方法
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 当系统字体缩放比例不为1时，将其强制设置为1
        if (newConfig.fontScale != 1f) {
            // Reading resources runs the overridden getResources, which resets the font scale to
            // 1.
            resources
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and before any view or binding exists, so it cannot touch
        // views.
        initParams()
        super.onCreate(savedInstanceState)
        if (rootLayout == null) {
            initContainer()
        }
        // Clears the frame so that the body view is added only once.
        contentLayout?.removeAllViews()
        val bodyView = getViewBinding().root
        setBodyView(bodyView)
        initActionBar()
        initData()
        initView()
        initListener()
        ActivityStack.instance.push(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.instance.remove(this)
    }
}
