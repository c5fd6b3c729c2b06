/*
 * Checks, one at a time, the account screens reached from the Me tab, each started directly with
 * start rather than through the tab. It covers the version line on AboutActivity, the dial panels
 * of HelpFeedBackActivity, closing the account, the agreement and privacy web pages, and the
 * nickname and avatar on MyDetailActivity. Tests that change the account call signIn first. They
 * then read standins.cloud, the local DAO tables and KvStore to see what the screen changed.
 * Dialogs are found among the activity's fragments by type through dialog, or by tag. Started
 * activities and their results are read and fed back through Robolectric shadows.
 */
package app.me

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.dao.DaoProvider
import app.dialog.ModifyInfoDialog
import app.dialog.PermissionChooserDialog
import app.util2.KvStore
import app.util2.maskPhoneNumber
import com.melrara.base.bean.UserInfoRespBean
import com.melrara.feature.about.AboutActivity
import com.melrara.feature.close_account.CloseAccountActivity
import com.melrara.feature.help.HelpFeedBackActivity
import com.melrara.feature.my_detail.MyDetailActivity
import com.melrara.feature.webview.WebViewActivity
import com.melrara.linksureiot.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import testsupport.Standins
import testsupport.TestApp
import testsupport.awaitMain
import testsupport.idleFor
import testsupport.signIn
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import java.time.Duration

/** The account screens the Me tab opens: about, help, close account, the legal pages, personal detail. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class AccountScreensTest {
    @get:Rule
    val standins = Standins()

    /**
     * Sets the component on the given intent, keeping its extras, and runs setup(), which takes
     * the activity to resumed. Callers take the activity with get(), or keep the controller for
     * later lifecycle steps.
     */
    private inline fun <reified A : Activity> start(intent: Intent = Intent()) =
        Robolectric.buildActivity(A::class.java, intent.setClass(RuntimeEnvironment.getApplication(), A::class.java)).setup()

    /**
     * Returns the first fragment of type D, or null while no such dialog is attached, so awaitMain
     * can wait for a dialog to appear or go.
     */
    private inline fun <reified D : DialogFragment> FragmentActivity.dialog(): D? =
        supportFragmentManager.fragments.filterIsInstance<D>().firstOrNull()

    @Test
    fun aboutShowsTheVersionName() {
        val about = start<AboutActivity>().get()
        assertEquals("当前版本：1.0.0", about.findViewById<TextView>(R.id.aboutVersionTv).text.toString())
    }

    @Test
    fun helpDialsTheServiceNumberAndTheOtherPanelTellsNoSupport() {
        val help = start<HelpFeedBackActivity>().get()
        idleFor(100)
        // After 100 ms of idling, the left panel's title shows the same number the dial intent
        // below carries.
        assertEquals("400-000-0000", help.findViewById<TextView>(R.id.split_panel_title_text).text.toString())
        help.findViewById<View>(R.id.left_panel).performClick()
        val dial = shadowOf(help).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:400-000-0000"), dial.data)
        help.findViewById<View>(R.id.right_panel).performClick()
        assertEquals("本设备不支持拨打电话", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun closeTheAccountClearsEverythingAndReturnsOk() {
        signIn()
        // A key and a family row are stored first, so the test can see that closing the account
        // clears KvStore and the family table as well as the login table.
        KvStore.putString("mqttKey", "key")
        DaoProvider.familyDao().insertAll(listOf(UserInfoRespBean.FamilyInfoDetail(1, "我的家", 1)))
        val screen = start<CloseAccountActivity>().get()
        screen.findViewById<View>(R.id.item_info_label_text).performClick()
        idleFor(100)
        // The confirm dialog is found by its tag. Its subtitle view acts as the confirm button.
        val confirm = screen.supportFragmentManager.findFragmentByTag("CommonAlertDialog")!!.requireView()
        assertEquals("注销后账号的全部数据将被清除且无法恢复", confirm.findViewById<TextView>(R.id.detail_info_value_text).text.toString())
        confirm.findViewById<View>(R.id.detail_info_subtitle_text).performClick()
        awaitMain("the account closed") { ShadowToast.getTextOfLatestToast() == "注销申请已提交" }
        assertTrue(standins.cloud.users.isEmpty())
        assertTrue(DaoProvider.loginDao().getAll().isEmpty())
        assertTrue(DaoProvider.familyDao().getAll().isEmpty())
        assertEquals("", KvStore.getString("mqttKey"))
        // The screen finishes only after a delay, so 3 seconds of main-looper time are run before
        // checking isFinishing and RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun theLegalPagesLoadByWebType() {
        System.setProperty("linksure.web.host", "127.0.0.1")
        val pages = mapOf(1 to "agreement", 2 to "privacy")
        pages.forEach { (type, page) ->
            val web = start<WebViewActivity>(Intent().putExtra("web_type", type)).get()
            val loaded = shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl
            assertEquals("http://127.0.0.1/app-h5/smart-home/$page/cn.html", loaded)
        }
        // With no web_type extra, no URL is loaded at all.
        val none = start<WebViewActivity>().get()
        assertNull(shadowOf(none.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun personalDetailShowsTheMaskedPhoneAndEditsTheNickname() {
        signIn("13912345678")
        val controller = start<MyDetailActivity>()
        val detail = controller.get()
        val nick = detail.findViewById<TextView>(R.id.nickNameTv)
        // Phone 13912345678 is shown as 139****5678. The nickname shows that same text until one
        // is set.
        awaitMain("the masked phone") { detail.findViewById<TextView>(R.id.phoneTv).text == "139****5678" }
        assertEquals("139****5678", nick.text.toString())

        detail.findViewById<View>(R.id.myDetailNameLayout).performClick()
        awaitMain("the nickname dialog") { detail.dialog<ModifyInfoDialog>()?.view != null }
        val dialog = detail.dialog<ModifyInfoDialog>()!!.requireView()
        val input = dialog.findViewById<EditText>(R.id.modifyInfoInput)
        // An empty name is refused with a toast while the dialog stays open, so the same input is
        // reused for the valid name.
        input.setText("")
        dialog.findViewById<View>(R.id.modifyInfoConfirm).performClick()
        awaitMain("the empty name refused") { ShadowToast.getTextOfLatestToast() == "名字不可为空" }
        input.setText("小明")
        dialog.findViewById<View>(R.id.modifyInfoConfirm).performClick()
        awaitMain("the dialog closed") { detail.dialog<ModifyInfoDialog>() == null }
        assertEquals("小明", standins.cloud.users.single().nickName)
        assertEquals("小明", DaoProvider.loginDao().getAll()[0].nickName)
        // The new nickname reaches nickNameTv only after the screen is paused and resumed.
        controller.pause().resume()
        awaitMain("the new nickname") { nick.text == "小明" }
    }

    @Test
    fun theAvatarComesFromTheCameraOrTheAlbumOncePermitted() {
        signIn()
        val detail = start<MyDetailActivity>().get()
        val avatar = detail.findViewById<ImageView>(R.id.headerIv)
        // Opens the chooser from the avatar row, waits until its view exists, taps the given
        // button and idles 100 ms.
        fun choose(button: Int) {
            detail.findViewById<View>(R.id.myDetailHeaderLayout).performClick()
            awaitMain("the photo chooser") { detail.dialog<PermissionChooserDialog>()?.view != null }
            detail.dialog<PermissionChooserDialog>()!!.requireView().findViewById<View>(button).performClick()
            idleFor(100)
        }

        // without the camera permission the camera is not opened: the permission is asked for
        choose(R.id.takePhoto)
        // The single started request has code 4370 and asks for CAMERA alone, and no camera intent
        // follows it.
        assertEquals(4370, shadowOf(detail).nextStartedActivityForResult.requestCode)
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(detail).lastRequestedPermission.requestedPermissions.toList())
        assertNull(shadowOf(detail).nextStartedActivityForResult)

        // Both permissions are granted, so the camera path and the album path each go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        choose(R.id.takePhoto)
        val camera = shadowOf(detail).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The photo target is a content URI under the app's provider authority. The test then
        // writes iot.png into cacheDir as the file behind it.
        assertEquals("com.melrara.linksureiot.provider", output.authority)
        // the camera app writes a 37 x 23 photo where it was asked to
        ImageIO.write(BufferedImage(37, 23, BufferedImage.TYPE_INT_RGB), "png", File(detail.cacheDir, "iot.png"))
        // The camera result carries no data, so the avatar is read from the written file. Its 37 x
        // 23 size shows that this photo is the one displayed.
        shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null)
        assertEquals(37 to 23, (avatar.drawable as BitmapDrawable).bitmap.let { it.width to it.height })

        choose(R.id.openAlbum)
        val album = shadowOf(detail).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.action)
        // the gallery hands back a 51 x 17 picture (by its path: the legacy graphics here decode no content:// stream)
        val pickedFile = File(detail.filesDir, "picked.png").also { ImageIO.write(BufferedImage(51, 17, BufferedImage.TYPE_INT_RGB), "png", it) }
        // A plain file path parsed as a Uri, with no scheme.
        val picked = Uri.parse(pickedFile.path)
        shadowOf(detail).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(picked))
        assertEquals(51 to 17, (avatar.drawable as BitmapDrawable).bitmap.let { it.width to it.height })
    }

    @Test
    fun aPhoneIsMaskedOnlyWhenItHasElevenDigits() {
        // Eleven digits keep the first 3 and last 4 with four asterisks between them, so
        // 13812345678 becomes 138, ****, 5678. Ten digits or an empty string give an empty string.
        assertEquals("138****5678", "13812345678".maskPhoneNumber())
        assertEquals("", "1381234567".maskPhoneNumber())
        assertEquals("", "".maskPhoneNumber())
    }
}
