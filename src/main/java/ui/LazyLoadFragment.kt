/*
 * Adds pager-driven visibility callbacks on top of BindingFragment. dispatchVisibility runs on
 * setUserVisibleHint and onActivityCreated. Once the view exists, it calls onFirstVisible the
 * first time the hint is true and onVisibleUpdate after that. It calls onInvisible when a loaded
 * page loses the hint. onPause and onResume pair up through isPaused, calling onVisible and then
 * onResumeVisible for a loaded, visible page. onDestroy clears every flag.
 */
package ui

import android.os.Bundle
import androidx.viewbinding.ViewBinding

/**
 * @description ViewPager + Fragment 实现懒加载
 */
abstract class LazyLoadFragment<VB : ViewBinding> : BindingFragment<VB>() {
    /**
     * fragment第一次可见回调
     */
    abstract fun onFirstVisible()

    /**
     * 可见的fragment暂停时回调
     */
    abstract fun onVisible()

    /**
     * 显示更新fragment可见
     */
    abstract fun onVisibleUpdate()

    /**
     * fragment继续变成可见
     */
    abstract fun onResumeVisible()

    /**
     * fragment不可见（切换到另一个fragment）
     */
    abstract fun onInvisible()
    //fragment数据是否已加载
    var isDataLoaded = false
        private set

    //fragment可见状态
    private var isVisibleToUser = false

    //fragment视图是否已创建
    private var isCreated = false

    //fragment是否已暂停了
    var isPaused = false

    override fun onResume() {
        super.onResume()
        // Only a page whose pause set isPaused, and that is still visible, gets onResumeVisible.
        if (isDataLoaded && isCreated && isPaused && isVisibleToUser) {
            onResumeVisible()
            isPaused = false
        }
    }

    private fun dispatchVisibility() {
        // This reads the user visible hint set by the pager, not the Fragment's own isVisible.
        if (userVisibleHint && isCreated) {
            if (!isDataLoaded) {
                onFirstVisible()
                isDataLoaded = true
            } else {
                onVisibleUpdate()
            }
        } else if (isDataLoaded && isVisibleToUser) {
            onInvisible()
        }
        // Stored last so the branches above compare against the previous hint. For example, the
        // hint going true then false calls onInvisible once.
        isVisibleToUser = userVisibleHint
    }

    /**
     * 视图创建好后，分配状态，调用回调
     *
     * @param savedInstanceState 恢复状态数据
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCreated = true
        dispatchVisibility()
    }

    /**
     * 视图销毁清理状态
     */
    override fun onDestroy() {
        super.onDestroy()
        isCreated = false
        isDataLoaded = false
        isVisibleToUser = false
        isPaused = false
    }

    /**
     * 视图销毁清理状态
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // isDataLoaded is kept, so a rebuilt view gets onVisibleUpdate rather than onFirstVisible.
        isCreated = false
    }

    /**
     * ViewPager切换Fragment显示会调用setUserVisibleHint
     *
     * @param isVisibleToUser 切换到可见状态为true，否则为false
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        dispatchVisibility()
    }

    override fun onPause() {
        super.onPause()
        if (isDataLoaded && isVisibleToUser) {
            onVisible()
            isPaused = true
        }
    }

}
