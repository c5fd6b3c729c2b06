package adddevice

import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.configdevice.ConfigDeviceEffect
import app.configdevice.ConfigDeviceIntent
import app.configdevice.ConfigDeviceViewModel
import com.google.gson.Gson
import com.melrara.bean.DeviceMqttEntity
import feature.newdevice.BindState
import feature.newdevice.MqttEvent
import feature.newdevice.NewDeviceViewModel
import android.content.Intent
import androidx.core.os.bundleOf
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.Standins
import testsupport.TestApp
import testsupport.signIn

/** The rules the add-device jobs rest on: the Wi-Fi name and password checks, the bind timeout. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class AddDeviceRulesTest {
    @get:Rule val standins = Standins()
    private val store = ViewModelStore()
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    @After
    fun tearDown() = store.clear()

    private inline fun <reified VM : ViewModel> viewModel() = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[VM::class.java]

    private fun <T> Flow<List<T>>.record() = mutableListOf<T>().also { seen -> scope.launch { collect { seen += it } } }

    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun wifiNameAndPasswordAreCheckedBeforeConfiguring() {
        val vm = viewModel<ConfigDeviceViewModel>()
        val effects = vm.eventFlow.record()
        fun refusals(name: String, psd: String): List<String> {
            effects.clear()
            vm.submitEvent(ConfigDeviceIntent.WifiNameChanged(name))
            vm.submitEvent(ConfigDeviceIntent.WifiPsdChanged(psd))
            vm.submitEvent(ConfigDeviceIntent.OnPageLoaded)
            advance(0)
            return effects.filterIsInstance<ConfigDeviceEffect.ShowToast>().map { it.msg }
        }
        val length = "请输入1~32个字符，1个中文字符长度占三位"
        assertEquals(listOf("请输入WiFi名称"), refusals("", "12345678"))
        assertEquals(listOf("不支持表情符号"), refusals("Home\uD83D\uDE00", "12345678"))
        assertEquals(listOf(length), refusals("a".repeat(33), "12345678"))
        // a Chinese character counts three
        assertEquals(listOf(length), refusals("a".repeat(30) + "家", "12345678"))
        assertEquals(listOf("请输WiFi入密码"), refusals("Home", ""))
        assertEquals(listOf("请输入8~63个字符的密码"), refusals("Home", "1234567"))
        assertEquals(listOf("请输入8~63个字符的密码"), refusals("Home", "1".repeat(64)))
        assertEquals(listOf("请输入WiFi名称", "请输WiFi入密码"), refusals("", ""))
        // 32 bytes and 8 characters pass: configuring starts
        assertEquals(emptyList<String>(), refusals("a".repeat(29) + "家", "12345678"))
        assertEquals(listOf<ConfigDeviceEffect>(ConfigDeviceEffect.NavigateBack), effects)
        assertEquals(emptyList<String>(), refusals("Home", "1".repeat(63)))
    }

    @Test
    fun aBindWithNoReportFailsAfter15SecondsAndALateReportIsIgnored() {
        signIn()
        val report = """{"ucode":"S-0009","productClass":"SmartSocket","params":{"bindState":"%s","onlineState":"online","routerUcode":"R-0001","model":"SP-10","softwareVer":"1.0.2"}}"""
        val vm = viewModel<NewDeviceViewModel>()
        val states = vm.effectsFlow.record()
        val entity = Gson().fromJson(report.format("unBound"), DeviceMqttEntity::class.java)
        vm.onEvent(MqttEvent.ParseIntent(Intent().putExtras(bundleOf("device_data" to entity, "find_device_from" to "from_scan"))))
        vm.onEvent(MqttEvent.Unhandled)
        advance(0)
        assertEquals(listOf(BindState.Idle), states)
        advance(14_900)
        assertEquals(listOf(BindState.Idle), states)
        advance(100)
        assertEquals(listOf(BindState.Idle, BindState.Bound), states)
        vm.onEvent(MqttEvent.DealMqttMsg("router/iot_report", report.format("bindSucceed")))
        advance(1_000)
        assertEquals(listOf(BindState.Idle, BindState.Bound), states)
        assertEquals(0, standins.cloud.devices.size)
    }
}
