/*
 * Shows a modal result dialog that lists the players of a four-player game by rank, with home and
 * rematch buttons that hand control back through the two callbacks. Back press and outside touches
 * cannot cancel it, so one of the two buttons is the only way to close it.
 */
package app.chat.dialog

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.ListView
import app.ui.adapter.GameWonStatusAdapter
import com.rr.ludoclassical.arch.activity.ContainerActivity
import com.rr.ludolite.R

class FourPlayerGameWonDialog(
    private val parentActivity: ContainerActivity,
    private val gameWonStatusList: List<String>,
    private val onHomeButtonBlockCode: () -> Unit,
    private val onRematchButtonBlockCode: () -> Unit,
) {

    fun show() {
        val dialog = Dialog(parentActivity)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.game_won_dialog_layout_for_4_players)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val displayMetrics = parentActivity.resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        // Sized to 90% of screen width and two thirds of screen height; on a 1080x1920 screen that
        // is 972x1280 pixels.
        dialog.window!!.setLayout(width * 9 / 10, height * 4 / 6)

        val homeButton = dialog.findViewById<View>(R.id.id_home_button)
        homeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The callback runs before dismiss, so the dialog is still showing while it
                // executes.
                onHomeButtonBlockCode()
                dialog.dismiss()
            }
        })

        val rematchButton = dialog.findViewById<View>(R.id.id_rematch_button)
        rematchButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onRematchButtonBlockCode()
                dialog.dismiss()
            }
        })

        val listView = dialog.findViewById<ListView>(R.id.gameWonListView)
        // Row order follows gameWonStatusList, and the adapter shows position+1 as each rank.
        listView.adapter = GameWonStatusAdapter(parentActivity, gameWonStatusList)

        dialog.show()
    }
}
