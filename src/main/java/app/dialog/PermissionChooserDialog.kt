/*
 * Full-screen chooser that opens the camera or the photo album once the matching permission is
 * granted. Each button first asks EasyPermissions whether the permission is held. If it is,
 * SystemNavigator launches the camera or album with a request code tied to the host activity, and
 * the dialog closes. If not, a runtime permission request is made under a separate code, and the
 * dialog stays open so the user can tap again after granting.
 */
package app.dialog

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.graphics.drawable.toDrawable
import androidx.fragment.app.DialogFragment
import app.R
import app.binding.PermissionChooserBinding
import app.util2.SystemNavigator
import pub.devrel.easypermissions.EasyPermissions

class PermissionChooserDialog : DialogFragment() {
    companion object {
        /**
         * REQUEST_ALBUM and REQUEST_CAMERA go with the launches. REQUEST_STORAGE and
         * REQUEST_PERMISSIONS go with the permission requests. Result handlers must use these same
         * values.
         */
        private const val REQUEST_ALBUM = 4386
        private const val REQUEST_STORAGE = 4372
        private const val REQUEST_CAMERA = 4403
        private const val REQUEST_PERMISSIONS = 4370
    }

    /**
     * The binding is set in onCreateView, and any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: PermissionChooserBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PermissionChooserBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The window is styled here because onViewCreated runs after the dialog has been created.
        setupWindow()
        initListeners()
    }

    private fun initListeners() {
        binding.cameraButton.setOnClickListener { requestCameraPermission() }
        binding.storageButton.setOnClickListener { requestStoragePermission() }
        binding.cancelButton.setOnClickListener { dismiss() }
    }

    private fun setupWindow() {
        dialog?.window?.apply {
            setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            setGravity(Gravity.CENTER)
            setWindowAnimations(R.style.AnimBottomInOut)
        }
    }

    private fun requestStoragePermission() {
        if (EasyPermissions.hasPermissions(
                requireActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            // The activity, not this fragment, launches the album and so receives the result under
            // REQUEST_ALBUM. Dismissing right after the launch does not lose that result.
            SystemNavigator.openAlbum(requireActivity(), REQUEST_ALBUM)
            dismiss()
        } else {
            EasyPermissions.requestPermissions(
                requireActivity(),
                "",
                REQUEST_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }

    private fun requestCameraPermission() {
        if (EasyPermissions.hasPermissions(requireActivity(), Manifest.permission.CAMERA)) {
            // The camera result likewise goes to the activity, under REQUEST_CAMERA.
            SystemNavigator.openCamera(requireActivity(), REQUEST_CAMERA)
            dismiss()
        } else {
            EasyPermissions.requestPermissions(
                requireActivity(),
                "",
                REQUEST_PERMISSIONS,
                Manifest.permission.CAMERA
            )
        }
    }
}
