/*
 * Binds the device list, where each row shows an icon, name, room, online text and switch toggle
 * for routers and switches. convert reads the bean through isRouter, isOnline and isSwitchOn, so
 * changing the bean's status fields and then notifying the item is enough to redraw a row. A
 * tapped row can be marked in selectedPositions, which makes a progress indicator appear on it
 * until it is unmarked. updateOnlineStatus merges a status poll into the smart-socket items and
 * redraws the whole list.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrara.base.bean.DeviceOnlineStatusRespBean
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.isOnline
import com.melrara.base.bean.isRouter
import com.melrara.base.bean.isSmartSocket
import com.melrara.base.bean.isSwitchOn
import app.util2.Logger
import app.util2.setTextSafely
import app.util2.setVisibleOrGone
import app.util2.setVisibleOrInvisible

class DeviceAdapter : BaseQuickAdapter<DeviceRespBean, BaseViewHolder>(R.layout.item_main_device_list) {

    init {
        // Click events for the row container and the switch icon go to the adapter's child-click
        // listener rather than the item-click listener.
        addChildClickViewIds(R.id.item_main_drl, R.id.switch_icon_iv)
    }

    /**
     * Positions whose switch change is pending. This is a list, not a set, so adding a position
     * twice means it must be removed twice before its progress indicator hides.
     */
    private val selectedPositions = mutableListOf<Int>()

    override fun convert(holder: BaseViewHolder, item: DeviceRespBean) {
        val deviceIconIv = holder.getView<ImageView>(R.id.device_icon_iv)
        val deviceNameTv = holder.getView<TextView>(R.id.device_name_tv)
        val switchIconIv = holder.getView<ImageView>(R.id.switch_icon_iv)
        val deviceIpTv = holder.getView<TextView>(R.id.device_ip_tv)
        val deviceRoomTv = holder.getView<TextView>(R.id.device_room_tv)
        val deviceProgress = holder.getView<ProgressBar>(R.id.switch_dpb)
        val deviceItemDrl = holder.getView<RelativeLayout>(R.id.item_main_drl)

        deviceNameTv.setTextSafely(item.device_name)
        setDeviceIcon(deviceIconIv, item)

        // set room name
        setRoomName(item, deviceRoomTv)

        // set state
        bindDeviceState(item, switchIconIv, deviceItemDrl)

        setOnlineStatusText(deviceIpTv, item)

        updateProgress(holder.bindingAdapterPosition, deviceProgress, switchIconIv)
    }

    /**
     * switch_status becomes 2 when isSwitchOn reports true for the item and 1 otherwise. The
     * position is then marked or unmarked through setItemSelected before the row is redrawn.
     */
    fun updateSwitchStatus(position: Int, checked: Boolean){
        val item = data[position]
        val switchStatus = if (isSwitchOn(item)) 2 else 1
        item.switch_status = switchStatus
        setItemSelected(position, checked)
        notifyItemChanged(position)
    }

    /**
     * remove takes the element value here, not an index, so it drops one occurrence of the
     * position number.
     */
    fun setItemSelected(position: Int, selected: Boolean) {
        if (selected) {
            selectedPositions.add(position)
        } else {
            selectedPositions.remove(position)
        }
        notifyItemChanged(position)
    }

    private fun setDeviceIcon(deviceIconIv: ImageView, item: DeviceRespBean) {
        val resId = if (isRouter(item)) {
            if (isOnline(item)) R.drawable.ic_device_wifi_small else R.drawable.ic_device_wifi_grey_small
        } else {
            if (isOnline(item)) R.drawable.ic_switch_small else R.drawable.ic_switch_grey_small
        }
        deviceIconIv.setImageResource(resId)
    }

    private fun setOnlineStatusText(deviceIpTv: TextView, item: DeviceRespBean) {
        if (isOnline(item)) {
            deviceIpTv.setTextColor(context.resources.getColor(R.color.color_00B42A))
            deviceIpTv.setTextSafely(context.resources.getString(R.string.device_online))
        } else {
            deviceIpTv.setTextColor(context.resources.getColor(R.color.color_8A8A8A))
            deviceIpTv.setTextSafely(context.resources.getString(R.string.device_offline))
        }
    }

    /**
     * Routers get an invisible switch icon, which keeps its space in the layout. The row container
     * is passed true in every branch. Only the helper used for it differs by online state.
     */
    private fun bindDeviceState(item: DeviceRespBean, switchIconIv: ImageView, deviceItemDrl: RelativeLayout) {
        if (isRouter(item)) {
            // Routers have no switch, so the switch icon is hidden.
            switchIconIv.setVisibleOrInvisible(false)
            deviceItemDrl.setVisibleOrInvisible(true)
        } else {
            switchIconIv.setVisibleOrInvisible(true)
            if (isSwitchOn(item)) {
                switchIconIv.setImageResource(R.drawable.ic_switch_on)
            } else {
                switchIconIv.setImageResource(R.drawable.ic_switch_off)
            }

            if (isOnline(item)) {
                deviceItemDrl.setVisibleOrGone(true)
            } else {
                deviceItemDrl.setVisibleOrInvisible(true)
            }
        }
    }

    private fun updateProgress(position: Int, deviceProgress: ProgressBar, switchIconIv: ImageView) {
        // With nothing pending, every row hides its progress bar without reading the item.
        if (selectedPositions.isEmpty()) {
            deviceProgress.setVisibleOrGone(false)
            return
        }

        if (selectedPositions.contains(position)) {
            val item = data[position]
            var drawable: Drawable
            // The drawable shows the state being switched to. A switch that is on now shows the
            // off progress image, and an off switch shows the on image.
            if (isSwitchOn(item)) {
                drawable = context.resources.getDrawable(R.drawable.ic_progress_off)
            } else {
                drawable = context.resources.getDrawable(R.drawable.ic_progress_on)
            }
            // The bounds are in pixels, so the image is drawn from 1 to 16 on both axes whatever
            // the screen density.
            drawable.setBounds(1,1,16,16)
            deviceProgress.indeterminateDrawable = drawable
            deviceProgress.progressDrawable = drawable
            deviceProgress.setVisibleOrGone(true)
        } else {
            deviceProgress.setVisibleOrGone(false)
        }
    }

    private fun setRoomName(item: DeviceRespBean, view: TextView) {
        // An empty room name hides the room text. Otherwise the name is formatted through the
        // room_dot string.
        if (item.room_name.isEmpty()) {
            view.setVisibleOrGone(false)
        } else {
            view.setVisibleOrGone(true)
            view.setTextSafely(context.getString(R.string.room_dot, item.room_name))
        }
    }

    /**
     * Only smart-socket items are updated. Each is matched by ucode against every status entry, so
     * if two entries share a ucode the later one wins. Devices with no match keep their old online
     * and switch values. An empty list returns before any redraw.
     */
    fun updateOnlineStatus(it: MutableList<DeviceOnlineStatusRespBean>) {
        Logger.instance.info("updateOnline $it", "devuser")
        if (data.isEmpty()) return
        data.forEach { deviceRespBean ->
            if (isSmartSocket(deviceRespBean)) {
                it.forEach { deviceOnlineStatusRespBean ->
                    if (deviceOnlineStatusRespBean.ucode == deviceRespBean.ucode) {
                        deviceRespBean.online_status = deviceOnlineStatusRespBean.online_status
                        deviceRespBean.switch_status = deviceOnlineStatusRespBean.switch_status
                    }
                }
            }
        }

        // The whole list is redrawn because any number of rows may have changed.
        notifyDataSetChanged()
    }
}
