/*
 * Binds client rows in a list that show a name, a last-access time and up to two reminder tags
 * next to an alarm icon. Each row shows or hides the tags from the item's flags, then caps the
 * name's width so the visible tags and the icon still fit. The online tag also depends on the
 * shared AppState.instance.firstRun flag. The bottom divider is hidden on the last row.
 */
package app.ui

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrara.bean.ClientInfoParams
import com.melrara.bean.transformName
import app.util2.AppState
import app.util2.DeviceInfo
import app.util2.Logger
import app.util2.dpToPx
import app.util2.formatTimeAgo

class ClientAdapter : BaseQuickAdapter<ClientInfoParams, BaseViewHolder>(R.layout.item_client_list) {
    override fun convert(holder: BaseViewHolder, item: ClientInfoParams) {
        holder.setText(R.id.item_client_name_tv, item.transformName())
        holder.setText(R.id.item_client_time_tv, item.accessTime.formatTimeAgo(item.accessTimeStamp))

        // The online tag appears only when the item asks for it and AppState.instance.firstRun is
        // true, so it stays hidden on later runs even if the item flag is set.
        if (item.onlineReminder && AppState.instance.firstRun) {
            holder.setGone(R.id.device_online_reminder_tv, false) // 上线提醒
        } else {
            holder.setGone(R.id.device_online_reminder_tv, true)
        }

        if (item.networkTimeReminder) {
            holder.setGone(R.id.device_network_time_reminder_tv, false) // 联网时段提醒
        } else {
            holder.setGone(R.id.device_network_time_reminder_tv, true)
        }

        val onlineReminderTv = holder.getView<TextView>(R.id.device_online_reminder_tv)
        val alarmIv = holder.getView<AppCompatImageView>(R.id.device_alarm_iv)
        val networkTimeReminderTv = holder.getView<TextView>(R.id.device_network_time_reminder_tv)
        // These branches repeat the visibility tests above. They pick the width formula that
        // matches the tags now showing. With no tag showing, the name may use the full screen
        // width.
        if (item.onlineReminder && AppState.instance.firstRun && item.networkTimeReminder) {
            holder.getView<TextView>(R.id.item_client_name_tv)
                .setMaxWidth(getNameMaxWidthWithThree(onlineReminderTv, networkTimeReminderTv, alarmIv))
        } else if (item.onlineReminder && AppState.instance.firstRun && !item.networkTimeReminder) {
            holder.getView<TextView>(R.id.item_client_name_tv)
                .setMaxWidth(getNameMaxWidthWithTwo(onlineReminderTv, alarmIv))
        } else if ((!item.onlineReminder || !AppState.instance.firstRun) && item.networkTimeReminder) {
            holder.getView<TextView>(R.id.item_client_name_tv)
                .setMaxWidth(getNameMaxWidthWithTwo(networkTimeReminderTv, alarmIv))
        } else {
            holder.getView<TextView>(R.id.item_client_name_tv)
                .setMaxWidth(DeviceInfo.getScreenWidth(context))
        }

        holder.setTextColor(R.id.item_client_name_tv, context.resources.getColor(R.color.color_343434))
        // The divider is hidden only for the row at index data.size - 1.
        holder.setVisible(R.id.item_client_line_v, holder.bindingAdapterPosition != (data.size - 1))
    }

    private fun getNameMaxWidthWithTwo(deviceOnlineReminderTv: View, deviceAlarmIv: View): Int {
        // The name's width is the screen width minus the shown tag, the alarm icon and 35 + 10 +
        // 24 dp of fixed spacing. The third branch of convert passes the network tag into the
        // first parameter, so this serves either single tag. Example: screen 1080px, tag 200px,
        // icon 60px and 207px of spacing gives 613.
        val width = DeviceInfo.getScreenWidth(context) - measureWidth(deviceOnlineReminderTv) -
                dpToPx(35) - dpToPx(10) - dpToPx(24) - measureWidth(deviceAlarmIv)
        Logger.instance.info("getNameMaxWidth: $width", "devuser")
        return width
    }

    private fun getNameMaxWidthWithThree(deviceOnlineReminderTv: View, networkTimeReminderTv: View, deviceAlarmIv: View): Int {
        // Same sum as the two-view case, with both tags subtracted and the middle spacing raised
        // from 10 to 20 dp.
        return DeviceInfo.getScreenWidth(context) - measureWidth(deviceOnlineReminderTv) - measureWidth(networkTimeReminderTv) -
                dpToPx(35) - dpToPx(20) - dpToPx(24) - measureWidth(deviceAlarmIv)
    }

    /**
     * An UNSPECIFIED spec on both axes gives the view's natural width whatever its parent would
     * allow, and measure still runs when the view is gone.
     */
    private fun measureWidth(view: View): Int {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return view.measuredWidth
    }
}
