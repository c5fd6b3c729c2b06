/*
 * Shows a one-row list saying whether fine location permission is granted, and sends the user to
 * the app's system settings when any row is tapped. The adapter is made lazily and shared:
 * initView attaches it to the RecyclerView, initListener adds the click handler, and
 * refreshPermissionState fills it. Because the row is rebuilt on every resume, a change made in
 * settings shows up when the user comes back.
 */
package com.melrara.feature.permission_manager

import android.Manifest
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RecyclerListBinding
import app.ui.PermissionAdapter
import app.util2.SystemNavigator
import app.util2.immersiveStatusBar
import app.util2.newLazy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrara.R
import com.melrara.base.ui.BaseActivity
import com.melrara.bean.PermissionManagerEntity
import pub.devrel.easypermissions.EasyPermissions

class PermissionManagerActivity : BaseActivity<RecyclerListBinding>() {

    /**
     * Held as a Lazy so every caller gets the same PermissionAdapter instance.
     */
    private val adapter: Lazy<PermissionAdapter> = newLazy {
        PermissionAdapter()
    }

    override fun initParams() {}

    override fun initData() {}

    override fun initListener() {
        adapter.value.setOnItemClickListener(::onAdapterItemClick)
    }

    /**
     * The position and view are ignored, so each row leads to the same app settings screen.
     */
    private fun onAdapterItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        SystemNavigator.openAppSettings()
    }

    override fun initView() {
        setSubTitle(getString(R.string.sys_permission_manager))
        this.immersiveStatusBar()
        applyStatusBarStyle()
        getViewBinding().list.apply {
            layoutManager = LinearLayoutManager(this@PermissionManagerActivity)
            adapter = this@PermissionManagerActivity.getAdapter()
        }
    }

    override fun onResume() {
        super.onResume()
        // The check runs again on each resume, not only at creation, so the row is current after a
        // trip to system settings.
        refreshPermissionState()
    }

    private fun getAdapter(): PermissionAdapter = adapter.value

    override fun createViewBinding(): RecyclerListBinding = RecyclerListBinding.inflate(layoutInflater)

    private fun refreshPermissionState() {
        // The permission check is read once per refresh and stored in the single entity.
        val locationPermission = EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)
        val dds = listOf(
            PermissionManagerEntity(
                "\u8bbf\u95ee\u5730\u7406\u4f4d\u7f6e\u6743\u9650",
                "\u7528\u4e8e\u626b\u63cf\u9644\u8fd1WLAN\u5217\u8868",
                locationPermission,
            )
        )
        // setList replaces the adapter's data, so repeated resumes never add a second row.
        adapter.value.setList(dds)
    }

}
