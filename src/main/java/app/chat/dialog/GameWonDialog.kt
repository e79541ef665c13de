/*
 * Builds and shows the end-of-game dialog for a two-player match: a win or loss title, both
 * players' avatars and names, and home and rematch buttons. The setters fill fields in a chained,
 * builder-like way and must run before show(), which reads them once while building the views.
 * show() also stores the dialog and the two rematch status views in fields, so
 * showOpponentRematchStatus, showSelfRematchStatus and dismiss only take effect after it and do
 * nothing before. The game start mode string decides how the opponent is shown and whether rematch
 * closes the dialog.
 */
package app.chat.dialog

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import app.board.toRandomColorTextDrawable
import com.rr.ludoclassical.arch.activity.ContainerActivity
import com.rr.ludoclassical.config.GlideApp
import com.rr.ludolite.R

class GameWonDialog(private val parentActivity: ContainerActivity) {

    /**
     * Read only in show(), to choose the title text.
     */
    private var winner = false
    private var homeAction: Runnable? = null
    private var rematchAction: Runnable? = null
    private var gameStartMode: String? = null
    /**
     * Consulted only for DUMMY_MULTI_PLAYER, where it allows the opponent's photo URI to be
     * loaded.
     */
    private var remoteAvatarEnabled = false

    private var dialog: Dialog? = null
    /**
     * Assigned in show(); until then the two show...Status methods leave visibility untouched
     * because of the ?. call.
     */
    private var opponentRematchStatusView: View? = null
    private var selfRematchStatusView: View? = null

    fun setRemoteAvatarEnabled(enabled: Boolean): GameWonDialog {
        this.remoteAvatarEnabled = enabled
        return this
    }

    fun setWinner(winner: Boolean): GameWonDialog {
        this.winner = winner
        return this
    }

    fun setHomeAction(homeAction: Runnable?): GameWonDialog {
        this.homeAction = homeAction
        return this
    }

    fun setRematchAction(rematchAction: Runnable?): GameWonDialog {
        this.rematchAction = rematchAction
        return this
    }

    fun setGameStartMode(gameStartMode: String): GameWonDialog {
        this.gameStartMode = gameStartMode
        return this
    }

    fun showOpponentRematchStatus() {
        opponentRematchStatusView?.visibility = View.VISIBLE
    }

    fun showSelfRematchStatus() {
        selfRematchStatusView?.visibility = View.VISIBLE
    }

    fun show() {
        // Each call creates a new Dialog and replaces the field, so dismiss() and the click
        // handlers then reach only the latest one.
        dialog = Dialog(parentActivity)
        dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.game_won_dialog_layout)
        dialog!!.setCanceledOnTouchOutside(false)
        // Neither back press nor an outside touch closes it; only the buttons or dismiss() do.
        dialog!!.setCancelable(false)
        val displayMetrics = parentActivity.resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        // 90% of screen width by 60% of screen height, for example 972x1152 on a 1080x1920 screen.
        dialog?.window?.setLayout(width * 9 / 10, height * 3 / 5)
        val tv = dialog!!.findViewById<TextView>(R.id.gameWonStatusTitle)
        tv.text = if (winner) "Winner" else "Looser"

        val selfCircularImageView =
            dialog!!.findViewById<ImageView>(R.id.id_self_player_circular_image_view)
        // The own avatar comes from the view model's current photo URI, with ic_user shown while
        // it loads.
        GlideApp.with(parentActivity)
            .load(parentActivity.viewModel.playerPhotoUri.value)
            .placeholder(R.drawable.ic_user)
            .circleCrop()
            .into(selfCircularImageView)

        selfRematchStatusView =
            dialog!!.findViewById<View>(R.id.self_player_rematch_status_text_view)
        val homeButton = dialog!!.findViewById<View>(R.id.id_home_button)
        homeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // homeAction must be set before the user taps, or the !! throws.
                homeAction!!.run()
                dialog!!.dismiss()
            }
        })

        val opponentCircularImageView =
            dialog!!.findViewById<ImageView>(R.id.id_opponent_player_circular_image_view)
        val opponentNameTv =
            dialog!!.findViewById<TextView>(R.id.opponent_player_name_text_view)
        // Logged on every show() with the mode as given, which is null if setGameStartMode was
        // never called.
        parentActivity.viewModel.logEvent("FAE_GSM_ON_GAME_END", bundleOf("game_start_mode" to gameStartMode))
        // Any mode string other than the four below leaves the opponent name and picture as the
        // layout defines them.
        if (gameStartMode == "SINGLE_PLAYER") {
            opponentNameTv.text = parentActivity.getString(R.string.com)
            GlideApp.with(parentActivity)
                .load(R.drawable.ic_computer)
                .circleCrop()
                .into(opponentCircularImageView)
        } else if (gameStartMode == "LOCAL_MULTI_PLAYER") {
            opponentNameTv.text = parentActivity.getString(R.string.opponent)
            GlideApp.with(parentActivity)
                .load(R.drawable.ic_user)
                .circleCrop()
                .into(opponentCircularImageView)
        } else if (gameStartMode == "DUMMY_MULTI_PLAYER") {
            opponentNameTv.text = parentActivity.viewModel.opponentName.value
            if (remoteAvatarEnabled && parentActivity.viewModel.opponentPhotoUri.value != null) {
                GlideApp.with(parentActivity)
                    .load(parentActivity.viewModel.opponentPhotoUri.value)
                    .placeholder(R.drawable.ic_user)
                    .circleCrop()
                    .into(opponentCircularImageView)
            } else {
                // Without a usable photo, opponentName must be non-null here.
                opponentCircularImageView
                    .setImageDrawable(parentActivity.viewModel.opponentName.value!!.toRandomColorTextDrawable())
            }
        } else if (gameStartMode == "REAL_MULTI_PLAYER") {
            // Unlike the dummy mode, a missing photo here leaves the image view untouched, with no
            // name drawable.
            opponentNameTv.text = parentActivity.viewModel.opponentName.value
            if (parentActivity.viewModel.opponentPhotoUri.value != null) {
                GlideApp.with(parentActivity)
                    .load(parentActivity.viewModel.opponentPhotoUri.value)
                    .placeholder(R.drawable.ic_user)
                    .circleCrop()
                    .into(opponentCircularImageView)
            }
        }
        opponentRematchStatusView =
            dialog!!.findViewById<View>(R.id.opponent_player_rematch_status_text_view)
        val rematchButton = dialog!!.findViewById<View>(R.id.id_rematch_button)
        rematchButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                rematchAction!!.run()
                // In a real multiplayer game the dialog stays open until the opponent answers.
                if (gameStartMode != "REAL_MULTI_PLAYER") dialog!!.dismiss()
            }
        })
        // INVISIBLE hides the rematch button in dummy mode but keeps its space in the layout.
        rematchButton.visibility = if (gameStartMode == "DUMMY_MULTI_PLAYER") View.INVISIBLE else View.VISIBLE
        dialog!!.show()
    }

    /**
     * Does nothing when show() has not run yet.
     */
    fun dismiss() {
        dialog?.dismiss()
    }
}
