/*
 * Sends time-limited internet commands to a router by building a JSON envelope and publishing it
 * over MQTT to that router's command topic. All four methods build the same envelope and differ
 * only in the method name and the contents of params. Add, modify and delete all use
 * IotAction.set_network_time, and params.operatingType tells them apart. Each method returns Unit
 * and reads no reply, so any result has to arrive through another path.
 */
package app.timeonline

import app.common.CommonLocalDataSource
import app.common.CommonRemoteDataSource
import app.lansania.LansaNiaManager
import app.lansania.RemoteMqttManager
import org.json.JSONObject

class TimeOnlineRepository(
    remoteDataSource: RemoteDataSource = RemoteDataSource(),
    commonLocalDataSource: CommonLocalDataSource = CommonLocalDataSource(),
    commonRemoteDataSource: CommonRemoteDataSource = CommonRemoteDataSource()
) {
    /**
     * 获取限时上网列表
     */
    fun fetchTimeOnlineList(
        clientMac: String,
        routerUCode: String,
    ) {
        // The envelope holds a mid from LansaNiaManager.createClientId for this router, the router
        // code, the action name and productClass "Router"; request fields go in the nested params
        // object.
        val cmdJson = JSONObject().apply {
            put("mid", LansaNiaManager.createClientId(routerUCode))
            put("ucode", routerUCode)
            put("method", "IotAction.fetch_time_online_list")
            put("productClass", "Router")
            put("params", JSONObject().apply {
                put("clientMac", clientMac)
            })
        }
        // The topic is built from the router code, so code R1 publishes to router/R1/cmd; the JSON
        // object is serialized to a string first.
        RemoteMqttManager.publish(String.format("router/%s/cmd", routerUCode), cmdJson.toString())
    }

    /**
     * 删除限时上网规则
     */
    fun deleteTimeOnline(
        configId: String,
        clientMac: String,
        uCode: String
    ) {
        val cmdJson = JSONObject().apply {
            put("mid", LansaNiaManager.createClientId(uCode))
            put("ucode", uCode)
            put("method", "IotAction.set_network_time")
            put("productClass", "Router")
            put("params", JSONObject().apply {
                // networkId carries configId to pick the rule to remove; addTimeOnline leaves it
                // out because the rule has no id yet.
                put("networkId", configId)
                put("clientMac", clientMac)
                put("operatingType", "delete")
            })
        }
        RemoteMqttManager.publish(String.format("router/%s/cmd", uCode), cmdJson.toString())
    }

    /**
     * 添加限时上网规则
     */
    fun addTimeOnline(
        clientMac: String,
        beginTime: String,
        endTime: String,
        weekInfo: String,
        uCode: String
    ) {
        val cmdJson = JSONObject().apply {
            put("mid", LansaNiaManager.createClientId(uCode))
            put("ucode", uCode)
            put("method", "IotAction.set_network_time")
            put("productClass", "Router")
            put("params", JSONObject().apply {
                put("clientMac", clientMac)
                put("operatingType", "add")
                // beginTime, endTime and weekInfo are sent exactly as passed, with no format check
                // here.
                put("beginTime", beginTime)
                put("endTime", endTime)
                put("weekInfo", weekInfo)
            })
        }
        RemoteMqttManager.publish(String.format("router/%s/cmd", uCode), cmdJson.toString())
    }

    /**
     * 修改限时上网规则
     */
    fun modifyTimeOnline(
        configId: String,
        clientMac: String,
        beginTime: String,
        endTime: String,
        weekInfo: String,
        uCode: String
    ) {
        val cmdJson = JSONObject().apply {
            put("mid", LansaNiaManager.createClientId(uCode))
            put("ucode", uCode)
            put("method", "IotAction.set_network_time")
            put("productClass", "Router")
            put("params", JSONObject().apply {
                // Modify combines delete's networkId with add's full time fields, so callers must
                // pass every field and not only the changed ones.
                put("networkId", configId)
                put("clientMac", clientMac)
                put("operatingType", "modify")
                put("beginTime", beginTime)
                put("endTime", endTime)
                put("weekInfo", weekInfo)
            })
        }
        RemoteMqttManager.publish(String.format("router/%s/cmd", uCode), cmdJson.toString())
    }
}
