/*
 * Lets the user pick one room from a list in a bottom dialog whose height is dpToPx(300). initView
 * loads the rooms from the constructor into RoomSelectAdapter and preselects the entry whose name
 * matches. Tapping an item only moves the adapter's selection. Confirm passes the selected room to
 * the callback from setOnRoomSelectedListener and then closes; cancel only closes.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RecyclerSectionBinding
import app.ui.RoomSelectAdapter
import app.util2.dpToPx
import app.util2.getSafeString
import app.util2.showToast
import com.melrara.base.bean.RoomRespBean
import ui.BindingDialogFragment

/**
 * Bottom list of rooms; selectedRoom is matched by name to preselect an entry. The defaults give
 * the no-argument constructor the framework restores the dialog with when the screen is recreated.
 */
class RoomChooseDialog(
    private val rooms: List<RoomRespBean> = emptyList(),
    private val selectedRoom: String = ""
) : BindingDialogFragment<RecyclerSectionBinding>() {
    /**
     * lazy creates the adapter on first use, in initData or initView, whichever runs first.
     */
    private val adapter: RoomSelectAdapter by lazy { RoomSelectAdapter() }
    private var onRoomSelected: ((RoomRespBean) -> Unit)? = null

    override fun initData() {
        binding.titleText.setOnClickListener(onCancelClick())
        binding.subtitleText.setOnClickListener(onConfirmClick())
        // A tap only changes the highlighted row; nothing is reported until confirm.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setSelectedPosition(position)
        }
    }

    override fun initView() {
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = params
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.anim_fade)
        } ?: return
        adapter.setList(rooms)
        // This must come after setList, because the name is looked up among the rooms just loaded.
        adapter.selectRoomByName(selectedRoom)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(300)
            )
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RecyclerSectionBinding =
        RecyclerSectionBinding.inflate(inflater, container, false)

    override fun initListener() {
    }

    private fun onCancelClick() = View.OnClickListener {
        dismissIfShowing()
    }

    private fun onConfirmClick() = View.OnClickListener {
        // A position of -1 means no row is selected; a toast is shown and the dialog stays open.
        if (adapter.getSelectedPosition() == -1){
            showToast(getSafeString(R.string.choose_room_tips))
            return@OnClickListener
        }
        // The selected position indexes adapter.data. The callback runs before the dialog is
        // dismissed.
        onRoomSelected?.invoke(adapter.data[adapter.getSelectedPosition()])
        dismissIfShowing()
    }

    fun dismissIfShowing() {
        if (dialog?.isShowing == true) {
            dismiss()
        }
    }

    fun setOnRoomSelectedListener(listener: ((RoomRespBean) -> Unit)) {
        this.onRoomSelected = listener
    }

    /**
     * 显示提示框
     */
    fun show(manager: FragmentManager) {
        show(manager, RoomChooseDialog::class.simpleName)
    }
}
