/*
 * Binds the rows of the permission list, each showing a title, a description and a status label.
 */
package app.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrara.bean.PermissionManagerEntity
import app.util2.SystemNavigator

class PermissionAdapter : BaseQuickAdapter<PermissionManagerEntity, BaseViewHolder>(R.layout.item_permission_manager_list) {
    override fun convert(helper: BaseViewHolder, item: PermissionManagerEntity) {
        helper.setText(R.id.tv_permission_title, item.permissionName)
        helper.setText(R.id.tv_permission_description, item.permissionIntroduce)
        // The label text and colour both depend on permissionStatus: true uses permission_open
        // with color_343434, false uses permission_close with color_00B42A.
        helper.setText(R.id.tv_permission_status, if (item.permissionStatus) SystemNavigator.instance.getStringRes(R.string.permission_open) else SystemNavigator.instance.getStringRes(R.string.permission_close))
        helper.setTextColor(R.id.tv_permission_status, if (item.permissionStatus) context.resources.getColor(R.color.color_343434) else context.resources.getColor(R.color.color_00B42A))
    }

}
