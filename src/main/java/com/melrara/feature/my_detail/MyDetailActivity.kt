/*
 * Shows the signed-in user's profile: phone and nickname come from MyDetailViewModel state,
 * refreshed each onResume through FetchLoginInfo. Tapping the middle panel sends ModifyName, and
 * when the view model answers with a LoginInfoItem the entity is handed to ModifyInfoDialog.
 * Tapping the top panel opens PermissionChooserDialog, whose results come back through
 * onActivityResult: 4386 carries a picked image URI and 4403 means a photo was written to a fixed
 * cache file. Both paths update only the avatar view.
 */
package com.melrara.feature.my_detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.binding.DetailPanelBinding
import app.dialog.ModifyInfoDialog
import app.dialog.PermissionChooserDialog
import app.mydetail.MyDetailEvent
import app.mydetail.MyDetailItem
import app.mydetail.MyDetailState
import app.mydetail.MyDetailViewModel
import app.util2.Logger
import app.util2.observeEvent
import app.util2.observeStateTwoProps
import com.melrara.R
import com.melrara.base.bean.LoginEntity
import com.melrara.base.ui.BaseImmersiveStatusActivity

class MyDetailActivity : BaseImmersiveStatusActivity<DetailPanelBinding>() {

    private val viewModel: MyDetailViewModel by viewModels()

    private fun showEntityDialog(entity: LoginEntity) {
        val dialog = ModifyInfoDialog()
        // The dialog reads the entity from its arguments under "login_entity_key", so the key must
        // match on both sides.
        dialog.arguments = Bundle().apply {
            putParcelable("login_entity_key", entity)
        }
        dialog.show(supportFragmentManager, "")
    }

    /**
     * 拍照成功后加载最新头像
     */
    private fun onTakePhotoSuccess() {
        // No URI comes back for a taken photo; the image is read from the fixed file
        // cacheDir/iot.png, parsed as a scheme-less path.
        val uri = Uri.parse("$cacheDir/iot.png")
        Logger.info("takePhotoSuccess uri: ${uri.path}", "myDetail")
        viewBinding.iconImage.setImageURI(uri)
    }

    /**
     * 呈现手机号与昵称
     */
    private fun updateUserInfo(phone: String, nickName: String) {
        viewBinding.primaryText.text = nickName
        viewBinding.secondaryText.text = phone
    }

    override fun initView() {
        // Called with the phone and nickname properties of each state; note the callback order is
        // phone first, nickname second.
        viewModel.state.observeStateTwoProps(this, MyDetailState::phone, MyDetailState::nickName) { phone, nickName ->
            updateUserInfo(phone, nickName)
        }

        viewModel.items.observeEvent(this) { loginInfoItem: MyDetailItem ->
            when (loginInfoItem) {
                is MyDetailItem.LoginInfoItem -> {
                    showEntityDialog(loginInfoItem.loginEntity)
                }

                else -> {}
            }
        }
        viewBinding.topPanel.setOnClickListener {
            onAvatarClicked(it)
        }
        viewBinding.middlePanel.setOnClickListener {
            onActionClicked(it)
        }
    }

    override fun initData() {
        initToolbar(getString(R.string.my_detail))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK (-1) is handled; cancelled pickers or cameras leave the avatar unchanged.
        when (resultCode) {
            -1 -> {
                when (requestCode) {
                    4386 -> {
                        onPhotoSelected(data?.data)
                    }

                    4403 -> {
                        onTakePhotoSuccess()
                    }
                }
            }
        }
    }

    /**
     * 页面恢复时拉取最新登录信息
     */
    override fun onResume() {
        super.onResume()
        viewModel.onEvent(MyDetailEvent.FetchLoginInfo)
    }

    override fun createViewBinding() = DetailPanelBinding.inflate(layoutInflater)

    override fun initParams() {
    }

    override fun initListener() {
    }

    /**
     * 解析选中的照片并加载到头像位置
     */
    private fun onPhotoSelected(uri: Uri?) {
        Logger.info("openPhotoSuccess uri: ${uri?.path}", "myDetail")
        // A null URI, as when the result intent has no data, leaves the current avatar in place.
        if (uri != null) {
            viewBinding.iconImage.setImageURI(uri)
        }
    }

    private fun showPhotoChooser() {
        PermissionChooserDialog().show(supportFragmentManager, "")
    }

    private fun onAvatarClicked(view: View) {
        showPhotoChooser()
    }

    private fun onActionClicked(view: View) {
        viewModel.onEvent(MyDetailEvent.ModifyName)
    }
}
