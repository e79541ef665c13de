/*
 * Builds a cancellable, untitled dialog sized to part of the screen, fills its phrase and emoji
 * text views from ChatPresets, and passes taps back to the caller. showDialog must set the content
 * view before bindMessageViews looks views up in it. Each tap dismisses the dialog and then runs
 * the callback.
 */
package app.chat.dialog

import android.app.Dialog
import android.view.Window
import android.widget.TextView
import app.board.ChatPresets
import com.rr.ludoclassical.arch.activity.ContainerActivity
import com.rr.ludolite.R

/**
 * Dialog listing pre-defined chat phrases + emojis. [onMessageClick] is
 * invoked with the key of the tapped phrase and the dialog auto-dismisses.
 */
class ChatDialog(
    private val activity: ContainerActivity,
    private val onMessageClick: (String) -> Unit,
) {

    /**
     * Replaced on each showDialog call, and the click handlers use whichever dialog was created
     * last.
     */
    private var dialog: Dialog? = null

    /** Returns the shown dialog. */
    fun showDialog(): Dialog {
        dialog = Dialog(activity)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Android requires requestWindowFeature to be called before setContentView, or it throws.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.chat_dialog_layout)
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setCancelable(true)

        val displayMetrics = activity.resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        // Example: a 1080x2340 screen gives a 925x1404 window, because integer division drops the
        // remainder.
        dialog?.window?.setLayout(
            (width * 6) / 7,
            (height * 3) / 5,
        )

        bindMessageViews()

        dialog!!.show()
        return dialog!!
    }

    private fun bindMessageViews() {
        // Phrase key -> view id: R.id.msg_N for phrases, R.id.emoji_N for emojis.
        // The displayed text for each key comes from ChatPresets.
        val presets = ChatPresets.chatPresets
        val bindings = mapOf(
            "m1" to R.id.msg_1, "m2" to R.id.msg_2, "m3" to R.id.msg_3,
            "m4" to R.id.msg_4, "m5" to R.id.msg_5, "m6" to R.id.msg_6,
            "m7" to R.id.msg_7, "m8" to R.id.msg_8, "m9" to R.id.msg_9,
            "m10" to R.id.msg_10, "m11" to R.id.msg_11, "m12" to R.id.msg_12,
            "e1" to R.id.emoji_1, "e2" to R.id.emoji_2, "e3" to R.id.emoji_3,
            "e4" to R.id.emoji_4, "e5" to R.id.emoji_5, "e6" to R.id.emoji_6,
            "e7" to R.id.emoji_7, "e8" to R.id.emoji_8, "e9" to R.id.emoji_9,
            "e10" to R.id.emoji_10, "e11" to R.id.emoji_11, "e12" to R.id.emoji_12,
        )
        for ((key, viewId) in bindings) {
            val view = dialog!!.findViewById<TextView>(viewId)
            // A key missing from presets gives null, which the TextView shows as empty text.
            view.text = presets[key]
            view.setOnClickListener { onMessageClicked(key) }
        }
    }

    private fun onMessageClicked(key: String) {
        dialog?.dismiss()
        onMessageClick(key)
    }
}
