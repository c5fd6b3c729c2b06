/*
 * Bottom sheet that lists Wi-Fi scan results in a RecyclerView through WiFiAdapter. Tapping a row
 * passes that ScanResult to the selection listener without closing the dialog. setScanResults
 * always copies the list into scanResults. It also updates the adapter only once the binding
 * exists, and otherwise initView loads the stored copy. Besides initView's window setup, onStart
 * sets the window height to 300dp. Tapping imageView closes the dialog.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.wifi.ScanResult
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.binding.ImageListBinding
import app.wifi.adapter.WifiAdapterType
import com.melrara.router.adapter.WiFiAdapter
import app.util2.dpToPx
import ui.BindingDialogFragment

/**
 *WifiList对话框
 */
class WifiListDialog : BindingDialogFragment<ImageListBinding>() {
    /**
     * A null listener makes row taps do nothing.
     */
    private var selectionListener: ((ScanResult) -> Unit)? = null
    /**
     * This holds the list that initView loads into the adapter.
     */
    val scanResults = mutableListOf<ScanResult>()

    private val adapter by lazy {
        WiFiAdapter(WifiAdapterType.Default)
    }

    override fun onStart() {
        super.onStart()
        // The height is 300 converted by dpToPx, replacing whatever height the window had until
        // then.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, 300.dpToPx())
    }

    override fun initData() {
        binding.imageView.setOnClickListener {
            dismissIfShowing()
        }
        //条目点击，回调选中的WiFi
        adapter.setOnItemClickListener { _, _, position ->
            selectionListener?.invoke(adapter.data[position])
        }
    }

    override fun initView() {
        val window = dialog?.window ?: return
        window.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = params
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.AnimBottomInOut)
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // Results supplied before the binding existed are shown here.
        adapter.setList(scanResults)
    }

    override fun initListener() {
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ImageListBinding {
        return ImageListBinding.inflate(inflater, container, false)
    }

    fun dismissIfShowing() {
        if (dialog?.isShowing == true) {
            dismiss()
        }
    }

    fun setSelectionListener(listener: (ScanResult) -> Unit) {
        selectionListener = listener
    }

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, WifiListDialog::class.simpleName)
    }

    fun setScanResults(wifiList: List<ScanResult>) {
        if (isBindingInitialized()) {
            scanResults.clear()
            scanResults.addAll(wifiList)
            // The adapter receives the caller's list itself, while scanResults keeps its own copy.
            adapter.setList(wifiList)
        } else {
            scanResults.clear()
            scanResults.addAll(wifiList)
        }
    }
}
