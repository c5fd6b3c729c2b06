/*
 * Reports analytics events through MobEvent.onExtEvent, each report function pairing a literal
 * event id with a parameter map. Every map starts with the current AppState.gatewayName under the
 * key uuid. The map comes either from one of the three build*Params helpers or is built inline for
 * events that also carry result, errormessage, ucode, findtype or switchtype. All reports pass
 * through sendEvent, which checks the initMda flag in KvStore on every call, so events are
 * delivered only while that flag reads true. The object holds no state of its own, and each call
 * builds a fresh map.
 */
package app.util2

import com.elbebex.core.MobEvent

object DeviceEventTracker {
    fun sendEvent(eventId: String, map: Map<String, Any>) {
        // When the flag reads false, the event is dropped after a log line; nothing is queued or
        // retried, so reports made before the flag is set are lost.
        if (!KvStore.getBoolean("initMda")) {
            Logger.info("mda not init", "mda")
            return
        }
        // The whole parameter map goes to the log on every delivered event, including ucode values
        // and error text.
        Logger.info("mda on event eventId: $eventId, params: $map", "mda")
        // The map is handed over as built, so event ids and key spellings reach the receiver
        // exactly as written here; changing either one changes what gets recorded.
        MobEvent.onExtEvent(eventId, map)
    }

    fun buildCommonParams(): Map<String, Any> {
        // A new LinkedHashMap on each call keeps insertion order, so uuid is always the first key.
        // gatewayName is read at call time, so a change to it shows up in the next event.
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["uuid"] = AppState.gatewayName
        return hashMap
    }

    fun buildUcodeParams(ucode: String): Map<String, Any> {
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["uuid"] = AppState.gatewayName
        hashMap["ucode"] = ucode
        return hashMap
    }

    fun buildSourceParams(source: String): Map<String, Any> {
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["uuid"] = AppState.gatewayName
        hashMap["source"] = source
        return hashMap
    }

    /**
     * One-line reports pair a literal event id with a builder: buildCommonParams when only uuid is
     * sent, and buildUcodeParams or buildSourceParams when the caller supplies one extra value.
     */
    fun reportSetWifiPageShow() = sendEvent("sgzn_setwifi_show", buildCommonParams())

    fun reportSetWifiResult(result: String, errorMessage: String) {
        // Result events build their map inline in the order uuid, result, errormessage; both
        // strings are passed through as given, with no check of their values.
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["uuid"] = AppState.gatewayName
        hashMap["result"] = result
        hashMap["errormessage"] = errorMessage
        sendEvent("sgzn_setwif_cli", hashMap)
    }

    fun reportSetInternetTimeAddClick(ucode: String) = sendEvent("sgzn_set_internettime_cliadd", buildUcodeParams(ucode))

    fun reportSocketSetWifiFinish(result: String, errorMessage: String) {
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["uuid"] = AppState.gatewayName
        hashMap["result"] = result
        hashMap["errormessage"] = errorMessage
        sendEvent("sgzn_socket_setwifi_clifinish", hashMap)
    }

    fun reportSetWifiShowSocket() = sendEvent("sgzn_socket_setwifi_show", buildCommonParams())

    fun reportSetInternetTimeCli(ucode: String) = sendEvent("sgzn_set_internettime_cli", buildUcodeParams(ucode))

    fun reportAddInternetTimeAdd(ucode: String) = sendEvent("sgzn_add_internettime_cliadd", buildUcodeParams(ucode))

    fun reportAddInternetTimeCancel(ucode: String) = sendEvent("sgzn_add_internettime_clicancel", buildUcodeParams(ucode))

    fun reportSettedWifiShow() = sendEvent("sgzn_settedwifi_show", buildCommonParams())

    fun reportSettedWifiRefresh() = sendEvent("sgzn_settedwifi_clirefresh", buildCommonParams())

    fun reportDevicePageShow(source: String) {
        // The last known location may be null and is then logged as null; it goes only into the
        // log line, while the event itself carries just uuid and source.
        val lastLocation = LocationHelper.getLastLocation()
        Logger.info("showDeviceTab lat: ${lastLocation?.latitude}, lon: ${lastLocation?.longitude}", "mda")
        sendEvent("sgzn_devicepage_show", buildSourceParams(source))
    }

    fun reportSettedWifiClickWifi() = sendEvent("sgzn_settedwifi_cliwifi", buildCommonParams())

    fun reportSettedWifiReturn() = sendEvent("sgzn_settedwifi_clireturn", buildCommonParams())

    fun reportFindSocketSpeakerShow() = sendEvent("sgzn_findsocket_speaker", buildCommonParams())

    fun reportLoginShow() = sendEvent("sgzn_login_show", buildCommonParams())

    fun reportMyPageShow(source: String) = sendEvent("sgzn_mypage_show", buildSourceParams(source))

    fun reportBroadbandLoginShow() = sendEvent("sgzn_broadband_login_show", buildCommonParams())

    fun reportBroadbandLoginClick(result: String, errorMessage: String) {
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["uuid"] = AppState.gatewayName
        hashMap["result"] = result
        hashMap["errormessage"] = errorMessage
        sendEvent("sgzn_broadband_login_cli", hashMap)
    }

    fun reportRouterDetailShow(ucode: String) = sendEvent("sgzn_router_detail_show", buildUcodeParams(ucode))

    fun reportRouterDetailManagementClick(ucode: String) = sendEvent("sgzn_router_detail_managerment_cli", buildUcodeParams(ucode))

    fun reportConnectWifiRefresh() = sendEvent("sgzn_socket_connectwifi_clirefresh", buildCommonParams())

    fun reportConnectWifiShow() = sendEvent("sgzn_socket_connectwifi_show", buildCommonParams())

    fun reportConnectWifiClickWifi() = sendEvent("sgzn_socket_connectwifi_cliwifi", buildCommonParams())

    fun reportNewRouterWifiRefresh() = sendEvent("sgzn_newrouterwifi_clirefresh", buildCommonParams())

    fun reportNewRouterWifiShow() = sendEvent("sgzn_newrouterwifi_show", buildCommonParams())

    fun reportNewRouterWifiClickWifi() = sendEvent("sgzn_newrouterwifi_cliwifi", buildCommonParams())

    fun reportRouterGuideShow() = sendEvent("sgzn_routerguide_show", buildCommonParams())

    fun reportRouterManagementShow(ucode: String) = sendEvent("sgzn_router_managermentl_show", buildUcodeParams(ucode))

    fun reportSearchSocketShow() = sendEvent("sgzn_searchsocket_show", buildCommonParams())

    fun reportLinkWifiDeviceClick(ucode: String) = sendEvent("sgzn_linkwifi_device_cli", buildUcodeParams(ucode))

    fun reportNoFindSocketShow() = sendEvent("sgzn_no_findsocket_show", buildCommonParams())

    fun reportFindSocketShow(ucode: String, findtype: String) {
        // findtype is added after ucode, so this show event carries three keys instead of using
        // buildUcodeParams.
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["uuid"] = AppState.gatewayName
        hashMap["ucode"] = ucode
        hashMap["findtype"] = findtype
        sendEvent("sgzn_findsocket_show", hashMap)
    }

    fun reportFindSocketResult(ucode: String, findtype: String, result: String, errorMessage: String) {
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["uuid"] = AppState.gatewayName
        hashMap["ucode"] = ucode
        hashMap["findtype"] = findtype
        hashMap["result"] = result
        // This event sends its message under errorMessage with a capital M, while the other result
        // events use errormessage; map keys are case-sensitive, so keep each spelling as it is.
        hashMap["errorMessage"] = errorMessage
        sendEvent("sgzn_findsocket_cli", hashMap)
    }

    fun reportDeviceTypeShow() = sendEvent("sgzn_devicetype_show", buildCommonParams())

    fun reportSocketDetailShow(ucode: String) = sendEvent("sgzn_socket_detail_show", buildUcodeParams(ucode))

    fun reportSocketGuideShow() = sendEvent("sgzn_socketguide_show", buildCommonParams())

    fun reportDevicePageAddClick() = sendEvent("sgzn_devicepage_add_cli", buildCommonParams())

    fun reportDeviceTypeOtherShow() = sendEvent("sgzn_devicetype_show_other", buildCommonParams())

    fun reportDevicePageRouterClick(ucode: String) = sendEvent("sgzn_devicepage_router_cli", buildUcodeParams(ucode))

    fun reportDevicePageSocketClick(ucode: String) = sendEvent("sgzn_devicepage_socket_cli", buildUcodeParams(ucode))

    fun reportDeviceTypeRouterShow() = sendEvent("sgzn_devicetype_show_router", buildCommonParams())

    fun reportLoginClick(result: String, errorMessage: String) {
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["uuid"] = AppState.gatewayName
        hashMap["result"] = result
        hashMap["errormessage"] = errorMessage
        sendEvent("sgzn_login_cli", hashMap)
    }

    fun reportRouterManagementClick(ucode: String) = sendEvent("sgzn_router_managermentl_cli", buildUcodeParams(ucode))

    fun reportOnlineReminderSwitch(ucode: String, switchtype: String, result: String, errorMessage: String) {
        // The keys go in as uuid, result, errormessage, ucode, switchtype, and LinkedHashMap keeps
        // that order in the map handed to MobEvent.
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["uuid"] = AppState.gatewayName
        hashMap["result"] = result
        hashMap["errormessage"] = errorMessage
        hashMap["ucode"] = ucode
        hashMap["switchtype"] = switchtype
        sendEvent("sgzn_online_reminder_switch_cli", hashMap)
    }

    fun reportNoFindSocketClick() = sendEvent("sgzn_no_findsocket_cli", buildCommonParams())

    fun reportRouterRestartClick(ucode: String) = sendEvent("sgzn_router_restart_cli", buildUcodeParams(ucode))

    fun reportRouterRestartOk(ucode: String, result: String, errorMessage: String) {
        // ucode is put after the result fields here, unlike buildUcodeParams, which places it
        // right after uuid.
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["uuid"] = AppState.gatewayName
        hashMap["result"] = result
        hashMap["errormessage"] = errorMessage
        hashMap["ucode"] = ucode
        sendEvent("sgzn_router_restart_cliok", hashMap)
    }

    fun reportRouterRestartCancel(ucode: String) = sendEvent("sgzn_router_restart_clicancel", buildUcodeParams(ucode))

    fun reportRouterGuideShowClick() = sendEvent("sgzn_routerguide_show_cli", buildCommonParams())

    fun reportSocketGuideShowClick() = sendEvent("sgzn_socketguide_show_cli", buildCommonParams())

    fun reportFindSocketSpeakerClick() = sendEvent("sgzn_findsocket_speaker_cli", buildCommonParams())

    fun reportSocketSwitchDetailClick(ucode: String, switchtype: String, result: String, errorMessage: String) {
        // Same five keys in the same order as reportOnlineReminderSwitch; only the event id
        // differs.
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["uuid"] = AppState.gatewayName
        hashMap["result"] = result
        hashMap["errormessage"] = errorMessage
        hashMap["ucode"] = ucode
        hashMap["switchtype"] = switchtype
        sendEvent("sgzn_socket_detail_cliswitch", hashMap)
    }
}
