/*
 * Agreement checkbox for the login screen. A tap on the icon or its text flips the checked state,
 * updates the icon and notifies the check listener, while taps on the two protocol texts call
 * their own listeners. Child views are found once in the constructor, before the click wiring, and
 * the tip bubble's visibility is set by toggleCheck and hideBubble. Callers register listeners
 * after construction, and setChecked changes the state without calling the check listener.
 */
package com.melrara.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.util2.setVisibleOrInvisible
import com.melrara.R

class LoginProtocolCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    lateinit var checkImageView: ImageView
    lateinit var checkTextView: TextView
    lateinit var userProtocolTv: TextView
    lateinit var privacyProtocolTv: TextView
    lateinit var bubbleTv: TextView
    lateinit var bubbleRow: View
    private var checkListener: ((Boolean) -> Unit)? = null
    private var userProtocolListener: (() -> Unit)? = null
    private var privacyProtocolListener: (() -> Unit)? = null
    private var checked = false
    /**
     * Declared before the init block so the layout is already inflated when bindViews looks up the
     * child views; moving it below init would leave checkView uninitialised there.
     */
    val checkView: View = LayoutInflater.from(context).inflate(R.layout.layout_login_protocol_check_box, this, true)
    init {
        bindViews()
        setClickListeners()
    }

    private fun onCheckImageClick(view: View) {
        toggleCheck()
    }

    private fun onCheckTextClick(view: View) {
        toggleCheck()
    }

    private fun onUserProtocolClick(view: View) {
        userProtocolListener?.invoke()
    }

    private fun onPrivacyProtocolClick(view: View) {
        privacyProtocolListener?.invoke()
    }

    /**
     * Checking hides the tip bubble (setVisibleOrInvisible(true) makes a view invisible), unchecking
     * leaves it as it is. The listener receives the new state after the icon is updated.
     */
    fun toggleCheck() {
        this.checked = !this.checked
        if (checked) {
            checkImageView.setImageResource(R.mipmap.checkbox_on)
            bubbleTv.setVisibleOrInvisible(true)
            bubbleRow.setVisibleOrInvisible(true)
        } else {
            checkImageView.setImageResource(R.mipmap.checkbox_normal)
        }
        checkListener?.invoke(this.checked)
    }

    /**
     * Sets the state and icon without calling the check listener or touching the bubble, so a
     * later toggleCheck unchecks the box.
     */
    fun setChecked() {
        this.checked = true
        checkImageView.setImageResource(R.mipmap.checkbox_on)
    }

    private fun bindViews() {
        checkImageView = checkView.findViewById(R.id.multiCheckImage)
        checkTextView = checkView.findViewById(R.id.multiCheckText)
        userProtocolTv = checkView.findViewById(R.id.multiCheckUserProtocolTv)
        privacyProtocolTv = checkView.findViewById(R.id.multiCheckUserPrivacyTv)
        bubbleTv = checkView.findViewById(R.id.multiCheckBubbleTv)
        bubbleRow = checkView.findViewById(R.id.multiCheckRow)
        // The tip bubble starts hidden; hideBubble (a login without agreement) shows it.
        bubbleRow.setVisibleOrInvisible(true)
        bubbleTv.setVisibleOrInvisible(true)
        if (checked) {
            checkImageView.setImageResource(R.mipmap.checkbox_on)
        }
    }

    fun hideBubble() {
        // Passes false where bindViews and toggleCheck pass true, so this puts the bubble text and
        // its row in the opposite visibility state.
        bubbleTv.setVisibleOrInvisible(false)
        bubbleRow.setVisibleOrInvisible(false)
    }

    private fun setClickListeners() {
        // The icon and the label both flip the state through toggleCheck, so they behave as one
        // control.
        checkImageView.setOnClickListener(::onCheckImageClick)
        checkTextView.setOnClickListener(::onCheckTextClick)
        userProtocolTv.setOnClickListener(::onUserProtocolClick)
        privacyProtocolTv.setOnClickListener(::onPrivacyProtocolClick)
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and the protocol setters
     * below work the same way.
     */
    fun setCheckListener(listener: (Boolean) -> Unit) {
        checkListener = listener
    }

    fun setPrivacyProtocolListener(spanClickListener: () -> Unit) {
        privacyProtocolListener = spanClickListener
    }

    fun setUserProtocolListener(spanClickListener: () -> Unit) {
        userProtocolListener = spanClickListener
    }

}
