/*
 * One test runs every binding's inflate function against a shared themed inflater and a
 * FrameLayout parent, and checks each root is attached there. The other compares a few R constants
 * with fixed numbers. It also reads the id of views that bindings expose under names unlike their
 * ids.
 */
package app.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.melrara.linksureiot.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Every binding class inflates its own layout under the app theme: a view it binds that the layout
 * lacks, or that has another type, makes inflate() throw. The numbers the bindings hard-code are
 * the ids aapt gave the layouts and views.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BindingInflateTest {
    /**
     * Wrapping the application in AppTheme lets theme attributes the layouts reference resolve
     * during inflation.
     */
    private val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    @Test
    fun everyBindingInflatesItsLayout() {
        // One parent for all layouts; every root is added to it in turn.
        val parent = FrameLayout(inflater.context)
        // Each entry is a function reference of shape (inflater, parent, attachToParent) returning
        // the binding.
        val inflates = listOf<(LayoutInflater, ViewGroup?, Boolean) -> ViewBinding>(
            AboutBinding::inflate,
            ActivityAddSmartSocketGuideBinding::inflate,
            ActivityWebViewBinding::inflate,
            ClientDetailBinding::inflate,
            ContentCardBinding::inflate,
            DateRangeBinding::inflate,
            DetailInfoBinding::inflate,
            DetailPanelBinding::inflate,
            DeviceTabBinding::inflate,
            DialogLoadingBinding::inflate,
            EditFieldBinding::inflate,
            FourTextBinding::inflate,
            FramePanelBinding::inflate,
            IconLabelBinding::inflate,
            ImageListBinding::inflate,
            InputFormBinding::inflate,
            InputRowBinding::inflate,
            ItemDetailBinding::inflate,
            ItemInfoBinding::inflate,
            ItemProgressBinding::inflate,
            ItemTextBinding::inflate,
            ListPanelBinding::inflate,
            LoadingBinding::inflate,
            LoadingBinding2::inflate,
            LoadingItemBinding::inflate,
            LoadingItemBinding2::inflate,
            LoginFormBinding::inflate,
            LoginFormBinding2::inflate,
            MainContentBinding::inflate,
            MainPagerBinding::inflate,
            PermissionChooserBinding::inflate,
            ProgressItemBinding::inflate,
            ProgressItemBinding2::inflate,
            RecyclerListBinding::inflate,
            RecyclerSectionBinding::inflate,
            RefreshListBinding::inflate,
            RefreshRecyclerBinding::inflate,
            RelativeGridBinding::inflate,
            ScrollCardBinding::inflate,
            ScrollContentBinding::inflate,
            ScrollFormBinding::inflate,
            SettingsFormBinding::inflate,
            SplitPanelBinding::inflate,
            TabPagerBinding::inflate,
            TimeOnlineActBinding::inflate,
            TitleSubtitleBinding::inflate,
            TitledListBinding::inflate,
            TwoPanelBinding::inflate,
            TwoTextBinding::inflate,
            WifiSettingBinding::inflate
        )
        // The list must hold exactly 50 entries; changing the list means changing this count too.
        assertEquals(50, inflates.size)
        // With attachToParent true, the returned root must end up as a child of parent, and
        // assertSame checks it is that same object.
        inflates.forEach { inflate -> assertSame(parent, inflate(inflater, parent, true).root.parent) }
    }

    @Test
    fun numberedIdsMatchTheResourceTable() {
        // Fixed numbers against the generated R fields: if resource ids shift, these assertions
        // fail.
        assertEquals(0x7f0b0038, R.layout.activity_smart_device_detail)
        assertEquals(0x7f0b0070, R.layout.header_refresh)
        assertEquals(0x7f080339, R.id.smartDeviceStatusTv)
        val card = ContentCardBinding.inflate(inflater)
        // ContentCardBinding calls this view detailCounterValue, yet its id is
        // smartDeviceStatusTv.
        assertEquals(R.id.smartDeviceStatusTv, card.detailCounterValue.id)
        val main = MainContentBinding.inflate(inflater)
        // headerSection and bodySection are nested bindings; their label and summaryText carry the
        // ids of the Wi-Fi list buttons.
        assertEquals(R.id.disableWiFiListOpenBtn, main.headerSection.label.id)
        assertEquals(R.id.emptyWiFiListScanBtn, main.bodySection.summaryText.id)
    }
}
