/*
 * Runs the online matchmaking wait screen. On view creation it puts a new GameRoomManager in the
 * activity's view model and attaches forever-observers to its created-room and joined-room
 * LiveData. Once a room exists, a 60-second countdown starts. If a joined room arrives first, the
 * opponent's details go into the view model and the online game opens four seconds later in real
 * multiplayer mode. If the counter reaches a random swap second first, a bot name replaces the
 * opponent, the room is left and the game opens in dummy mode. onDestroy detaches the observers
 * and cancels the timer.
 */
package com.rr.ludoclassical.arch.frag

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.view.ViewIds
import app.board.GameUtils
import app.board.toRandomColorTextDrawable
import app.board.isThisFragmentAttached
import app.board.navigateSafe
import app.board.ext_sp_setIsAppOpeningFirstTime
import app.board.showShortTimeToast
import app.chat.dialog.GameRoomManager
import app.data.model.GameRoom
import com.google.android.material.textview.MaterialTextView
import com.rr.ludoclassical.arch.activity.ContainerActivity
import com.rr.ludoclassical.config.GlideApp
import com.rr.ludolite.R

class WaitingRoomFragment : Fragment() {

    /**
     * This is set only in onAttach when the host is a ContainerActivity; any other host leaves it
     * uninitialized, so the first access throws.
     */
    private lateinit var parentActivity: ContainerActivity
    private var countDownTimer: CountDownTimer? = null
    private val handler = Handler()
    /**
     * These are kept as fields so each lambda can remove itself and onDestroy can detach them,
     * because observeForever has no lifecycle owner to do it.
     */
    private var waitingObserver: Observer<GameRoom?>? = null
    private var matchFoundObserver: Observer<GameRoom?>? = null
    /**
     * This starts at 0, so the first back press always shows the warning toast.
     */
    private var lastBackPressMillis: Long = 0

    private fun observeGameState() {

        // Observe when I create a room
        waitingObserver = Observer {
            // The observer outlives the view, so an emission after detach is dropped here before
            // requireView could throw.
            if (!this@WaitingRoomFragment.isThisFragmentAttached()) return@Observer
            if (it != null) {
                // The observer removes itself on the first non-null room, so the countdown starts
                // only once per registration.
                waitingObserver?.let { ob ->
                    parentActivity.viewModel.gameRoomManager?.getRoomCreated()?.removeObserver(ob)
                }
                requireView().findViewById<TextView>(ViewIds.statusTV).text =
                    parentActivity.getString(R.string.waiting_msg)
                startCountdown()
            }
        }

        // Observe when someone enters my room
        matchFoundObserver = Observer {
            if (it == null) return@Observer
            if (!this@WaitingRoomFragment.isThisFragmentAttached()) return@Observer
            matchFoundObserver?.let { ob ->
                parentActivity.viewModel.gameRoomManager?.getRoomJoined()?.removeObserver(ob)
            }
            // Stopping the timer keeps the bot-swap path from also navigating, in dummy mode.
            countDownTimer?.cancel()
            val selfUid = parentActivity.viewModel.user!!.uid
            // The opponent is whichever side of the room the current uid is not; for example, if
            // selfUid equals playerAuid, the B fields are used.
            val isPlayerA = selfUid == it.playerAuid
            val (otherUid, otherName, otherPhoto) = if (isPlayerA) {
                Triple(
                    it.playerBuid.orEmpty(),
                    it.playerBName.orEmpty(),
                    it.playerBPhotoUrl.orEmpty()
                )
            } else {
                Triple(
                    it.playerAuid.orEmpty(),
                    it.playerAName.orEmpty(),
                    it.playerAPhotoUrl.orEmpty()
                )
            }

            // These LiveData writes update the opponent name and photo views through the observers
            // set up in onViewCreated.
            parentActivity.viewModel.opponentName.value = otherName
            parentActivity.viewModel.opponentPhotoUri.value = Uri.parse(otherPhoto)

            requireView().findViewById<TextView>(ViewIds.counterTV).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(ViewIds.statusTV).text =
                getString(R.string.game_start_msg)

            // The four-second delay keeps the start message on screen, and the attach check covers
            // the fragment going away during the wait.
            handler.postDelayed({
                if (!this@WaitingRoomFragment.isThisFragmentAttached()) return@postDelayed
                navigateSafe(WaitingRoomFragmentDirections.actionToOnlineGame(
                        selfPId = selfUid, opponentPId = otherUid, gameStartMode = "REAL_MULTI_PLAYER"
                    )
                )
            }, 4000L)
        }

        // Both registrations attach nothing if gameRoomManager is null; the non-null assertions
        // hold because both observers were just assigned.
        parentActivity.viewModel.gameRoomManager?.getRoomCreated()?.observeForever(waitingObserver!!)
        parentActivity.viewModel.gameRoomManager?.getRoomJoined()?.observeForever(matchFoundObserver!!)
    }

    private fun startCountdown() {
        // Cancelling first means two countdowns never tick the same views.
        countDownTimer?.cancel()
        // This is the counter value at which a bot replaces the opponent; for example, a draw of 5
        // gives 20, so the swap fires when the counter reads 20, about 40 seconds in.
        val botSwapSecond =
            GameUtils.nextRandomInt(15) + 15
        countDownTimer = object : CountDownTimer(
            60000L,
            1000L
        ) {
            // This runs only if neither a match nor the bot swap cancelled the timer, and it
            // leaves the room without navigating.
            override fun onFinish() {
                if (!this@WaitingRoomFragment.isThisFragmentAttached()) return
                countDownTimer?.cancel()
                parentActivity.viewModel.gameRoomManager?.leaveRoom()
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                if (!this@WaitingRoomFragment.isThisFragmentAttached()) return
                requireView().findViewById<TextView>(ViewIds.counterTV).text =
                    (millisUntilFinished / 1000).toString()
                val seconds = millisUntilFinished / 1000
                if (seconds == botSwapSecond.toLong()) {
                    parentActivity.viewModel.opponentName.value =
                        GameUtils.getRandomBotName(parentActivity)
                    // The drawable made from the bot name takes the place of an opponent photo.
                    requireView().findViewById<ImageView>(ViewIds.opponentPlayerIV).setImageDrawable(
                        parentActivity.viewModel.opponentName.value!!.toRandomColorTextDrawable()
                    )
                    requireView().findViewById<TextView>(ViewIds.counterTV).visibility = View.INVISIBLE
                    requireView().findViewById<TextView>(ViewIds.statusTV).text =
                        parentActivity.getString(R.string.game_start_msg)
                    // The timer is cancelled and the room left before the four-second wait; the
                    // game then opens with fixed fallback ids for the opponent, and for self if no
                    // user is set.
                    countDownTimer?.cancel()
                    parentActivity.viewModel.gameRoomManager?.leaveRoom()
                    handler.postDelayed({
                        if (!this@WaitingRoomFragment.isThisFragmentAttached()) return@postDelayed
                        navigateSafe(WaitingRoomFragmentDirections.actionToOnlineGame(
                                selfPId = parentActivity.viewModel.user?.uid ?: "dummy1", opponentPId = "dummy2", gameStartMode = "DUMMY_MULTI_PLAYER"
                            )
                        )
                    }, 4000L)
                }
            }
        }.start()
        requireView().findViewById<TextView>(ViewIds.counterTV).visibility = View.VISIBLE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_waiting_room, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back handler is registered here because its callback is bound to viewLifecycleOwner,
        // which exists only once the view is created.
        registerBackHandler()
        parentActivity.ext_sp_setIsAppOpeningFirstTime(true)
        // Set the room manager before observing, because the observers attach to its LiveData. If
        // gameRoomManager is null, the `?.` calls attach nothing.
        parentActivity.viewModel.gameRoomManager = GameRoomManager(parentActivity)
        observeGameState()
        // The opponent is reset to the default label with no photo, clearing values kept in the
        // shared view model from an earlier match.
        parentActivity.viewModel.opponentName.value = parentActivity.getString(R.string.opponent)
        parentActivity.viewModel.opponentPhotoUri.value = null
        parentActivity.viewModel.playerName.observe(viewLifecycleOwner) {
            view.findViewById<MaterialTextView>(ViewIds.playerNameTV).text = it
        }
        parentActivity.viewModel.playerPhotoUri.observe(viewLifecycleOwner) {
            GlideApp.with(this).load(it).placeholder(R.drawable.ic_user)
                .circleCrop()
                .into(view.findViewById(ViewIds.playerIV))
        }

        parentActivity.viewModel.opponentName.observe(viewLifecycleOwner) {
            view.findViewById<MaterialTextView>(ViewIds.opponentPlayerNameTV).text = it
        }
        // The null photo set above loads as the placeholder icon, cropped to a circle.
        parentActivity.viewModel.opponentPhotoUri.observe(viewLifecycleOwner) {
            GlideApp.with(this).load(it).placeholder(R.drawable.ic_user)
                .circleCrop()
                .into(view.findViewById(ViewIds.opponentPlayerIV))
        }
    }

    private fun registerBackHandler() {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Two presses within 2000 ms leave the room; for example, presses at t and t+1500
                // pass because t+2000 > t+1500, while a press at t+2500 only shows the toast
                // again.
                if (lastBackPressMillis + 2000 > System.currentTimeMillis()) {
                    parentActivity.viewModel.gameRoomManager?.leaveRoom()
                    // Removing the callback first lets the re-dispatched back press reach the next
                    // handler instead of coming back here.
                    this.remove() // remove the callback
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                } else {
                    parentActivity.showShortTimeToast(
                        resources.getString(R.string.app_back_warning)
                    )
                }
                // The time is recorded on every press, so each press restarts the two-second
                // window.
                lastBackPressMillis = System.currentTimeMillis()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ContainerActivity) parentActivity = context
    }

    override fun onDestroy() {
        super.onDestroy()
        // observeForever registrations are tied to no lifecycle, so they are detached here by
        // hand.
        waitingObserver?.let {
            parentActivity.viewModel.gameRoomManager?.getRoomCreated()?.removeObserver(it)
        }
        matchFoundObserver?.let {
            parentActivity.viewModel.gameRoomManager?.getRoomJoined()?.removeObserver(it)
        }
        countDownTimer?.cancel()
    }
}
