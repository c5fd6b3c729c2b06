/*
 * Looks up colors, drawables and strings through the application context, and launches system
 * screens: the app's settings page, an image picker and the camera. Each launch runs inside
 * `runCatching`, so a failure is logged, and for the album or camera shown as a toast, instead of
 * being thrown. Album and camera results come back to the caller's `onActivityResult` with the
 * `requestCode` it passed.
 */
package app.util2

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import androidx.core.content.FileProvider
import com.melrara.base.BaseApplication
import com.melrara.base.R
import java.io.File

object SystemNavigator {
    /**
     * Returns the object itself, so `SystemNavigator.instance` and `SystemNavigator` are the same
     * thing.
     */
    val instance: SystemNavigator get() = this

    fun getColorRes(resId: Int): Int {
        // `Context.getColor` exists only from API 23; older devices fall back to the deprecated
        // `Resources.getColor`.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BaseApplication.getApp().getColor(resId)
        } else {
            @Suppress("DEPRECATION")
            BaseApplication.getApp().resources.getColor(resId)
        }
    }

    fun getDrawableRes(resId: Int): Drawable? {
        return BaseApplication.getApp().getDrawable(resId)
    }

    fun getStringRes(resId: Int): String {
        return BaseApplication.getApp().getString(resId)
    }

    fun openAppSettings() {
        runCatching {
            val settingsIntent = Intent()
            val action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val data = Uri.parse("package:com.melrara.linksureiot")
            settingsIntent.action = action
            settingsIntent.data = data
            // `FLAG_ACTIVITY_NEW_TASK` is required because the activity is started from the
            // application context rather than from an activity.
            settingsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            BaseApplication.getApp().startActivity(settingsIntent)
        }.onFailure { error ->
            Logger.warn(
                msg = "appStartActivity error",
                throwable = error
            )
        }
    }

    /**
     * 相册
     *
     * @param activity Activity
     */
    fun openAlbum(activity: Activity, requestCode: Int) {
        runCatching {
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            activity.startActivityForResult(intent, requestCode)
        }.onFailure { ex ->
            activity.showToast(activity.getString(R.string.open_album_failed))
            Logger.info(msg = "openSysAlbum: ${ex.stackTraceToString()}")
        }
    }

    /**
     * 相机
     */
    fun openCamera(activity: Activity, requestCode: Int) {
        runCatching {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // This value is used only for its path, `cacheDir/iot.png`, so both branches below
            // point at the same file.
            val imgUri = Uri.parse(activity.cacheDir.toString() + "/iot.png")
            //android 7.0 系统 共享文件
            val imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    activity,
                    "com.melrara.linksureiot.provider",
                    File(checkNotNull(imgUri.path))
                )
            } else {
                Uri.fromFile(File(activity.cacheDir, "iot.png"))
            }
            // With `EXTRA_OUTPUT` set, the camera writes the full image to this URI, and each
            // capture overwrites the same `iot.png`.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            activity.startActivityForResult(intent, requestCode)
        }.onFailure { ex ->
            activity.showToast(activity.getString(R.string.take_photo_failed))
            Logger.info(msg = "openPhoto: ${ex.stackTraceToString()}")
        }
    }
}
