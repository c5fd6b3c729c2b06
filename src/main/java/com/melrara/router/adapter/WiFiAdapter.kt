package com.melrara.router.adapter

import android.net.wifi.ScanResult
import app.wifi.adapter.WifiAdapterType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrara.R

/**
 * A Wi-Fi list row: the network's name. [type] is which networks the list holds.
 */
class WiFiAdapter(val type: WifiAdapterType = WifiAdapterType.Default) :
    BaseQuickAdapter<ScanResult, BaseViewHolder>(R.layout.item_connect_wifi) {

    override fun convert(holder: BaseViewHolder, item: ScanResult) {
        holder.setText(R.id.item_connect_wifi_ssid, item.SSID)
    }
}
