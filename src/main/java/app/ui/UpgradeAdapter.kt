/*
 * Binds firmware upgrade rows with a title of device name and room, an online-state icon and
 * background, and an upgrade button whose look and state follow the item's upgrade code. The three
 * bind steps read separate fields, so their order only matters for the button's enabled state,
 * which the offline check at the end may override.
 */
package app.ui

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrara.base.bean.SmartDeviceUpgradeRespBean
import com.melrara.base.bean.isOffline
import com.melrara.base.bean.isOnline
import com.melrara.base.bean.isRouter
import app.util2.SystemNavigator
import app.util2.getSafeString
import app.util2.setTextSafely

class UpgradeAdapter :
    BaseQuickAdapter<SmartDeviceUpgradeRespBean, BaseViewHolder>(R.layout.item_firmware_upgrade_list) {

    init {
        addChildClickViewIds(R.id.firmware_upgrade_tv)
    }

    override fun convert(holder: BaseViewHolder, item: SmartDeviceUpgradeRespBean) {
        bindUpgradeTitle(holder, item)
        bindUpgradeIcon(holder, item)
        bindUpgradeState(holder, item)
    }

    private fun bindUpgradeTitle(holder: BaseViewHolder, item: SmartDeviceUpgradeRespBean) {
        // An empty room name falls back to the unnamed_room string, so the title never ends with a
        // blank room.
        val title = context.resources.getString(
            R.string.firmware_upgrade_device_room_title,
            item.device_name,
            if (item.room_name.isEmpty()) getSafeString(R.string.unnamed_room) else item.room_name
        )
        holder.setText(R.id.title_tv, title)
    }

    private fun bindUpgradeIcon(holder: BaseViewHolder, item: SmartDeviceUpgradeRespBean) {
        // Online state picks the frame background and status text, and together with isRouter
        // picks one of four icons.
        val online = isOnline(item)
        val upgradeDeviceFl = holder.getView<View>(R.id.upgrade_device_fl)
        upgradeDeviceFl.background = if (online) SystemNavigator.instance.getDrawableRes(R.drawable.bg_grep_3c_corner) else
            SystemNavigator.instance.getDrawableRes(R.drawable.bg_4b50)
        val statusTv = holder.getView<AppCompatTextView>(R.id.status_tv)
        statusTv.setTextSafely(if (online) getSafeString(R.string.status_online) else getSafeString(R.string.status_offline))
        val upgradeStatusIv = holder.getView<AppCompatImageView>(R.id.upgrade_status_iv)
        val icon = if (online) {
            if (isRouter(item)) R.drawable.ic_device_wifi_small else R.drawable.ic_switch_small
        } else {
            if (isRouter(item)) R.drawable.ic_device_wifi_grey_small else R.drawable.ic_switch_grey_small
        }
        upgradeStatusIv.setImageResource(icon)
    }

    private fun bindUpgradeState(holder: BaseViewHolder, item: SmartDeviceUpgradeRespBean) {
        // Code "1" shows an enabled button. Codes "2", "3", "5", "6" and "8" show it disabled.
        // Code "9" hides the button and shows the progress bar. Codes "4", "7" and "10" show an
        // enabled button with the btn_font background. Any other code changes neither view, so the
        // row keeps what the recycled holder last showed.
        when (item.upgrade_code) {
            "1" -> {
                holder.setBackgroundResource(R.id.firmware_upgrade_tv, R.drawable.bg_normal_mine_20, )
                holder.setEnabled(R.id.firmware_upgrade_tv, true)
                holder.setGone(R.id.firmware_upgrade_tv, false)
                holder.setGone(R.id.firmware_upgrade_pb, true)
            }
            "2", "3", "5", "6", "8" -> {
                holder.setBackgroundResource(R.id.firmware_upgrade_tv, R.drawable.bg_normal_mine_20, )
                holder.setEnabled(R.id.firmware_upgrade_tv, false)
                holder.setGone(R.id.firmware_upgrade_tv, false)
                holder.setGone(R.id.firmware_upgrade_pb, true)
            }
            "9" -> {
                holder.setGone(R.id.firmware_upgrade_tv, true)
                holder.setGone(R.id.firmware_upgrade_pb, false)
            }
            "4", "7", "10" -> {
                holder.setBackgroundResource(R.id.firmware_upgrade_tv, R.drawable.btn_font, )
                holder.setEnabled(R.id.firmware_upgrade_tv, true)
                holder.setGone(R.id.firmware_upgrade_tv, false)
                holder.setGone(R.id.firmware_upgrade_pb, true)
            }
        }
        // The button's label comes from upgrade_node, so the server supplies the text for every
        // code.
        holder.setText(R.id.firmware_upgrade_tv, item.upgrade_node)
        holder.setText(R.id.upgrade_message_tv, item.upgrade_desc)
        // This runs after the code handling, so an offline device's button stays disabled even for
        // codes that enable it.
        if (isOffline(item)) {
            holder.setEnabled(R.id.firmware_upgrade_tv, false)
        }
    }
}
