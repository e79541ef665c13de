/*
 * Runs one two-player Ludo match on screen between the local player "P1" and an opponent "P3", who
 * is driven by this device's AI helper in "DUMMY_MULTI_PLAYER" mode or by turn messages from the
 * room manager in "REAL_MULTI_PLAYER" mode. Control goes in a loop: setCurrentTurn starts the
 * timer and enables a roll, the dice handlers wait two seconds and call onDiceRolledOnTurn, that
 * method picks a stone and calls moveStone, and animateStone steps the stone point by point and
 * finally calls setCurrentTurn again. All of this shares the fields currentTurnPlayerType,
 * diceResult, stoneMoveInfoMap and selectedStoneMoveInfo, so only one turn may be in progress at a
 * time. Remote messages are numbered by dataCode: 1 is a roll plus a stone choice, 2 is a rematch
 * request and 3 is a chat preset. If the room closes or the opponent's timer runs out, the match
 * switches over to the AI for the rest of the session.
 */
package com.rr.ludoclassical.arch.frag

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.rr.ludoclassical.arch.activity.ContainerActivity
import com.rr.ludoclassical.config.GlideApp
import com.rr.ludolite.R
import app.view.ViewIds
import app.chat.dialog.ChatDialog
import app.chat.dialog.DiceRoller
import app.chat.dialog.GameWonDialog
import app.chat.dialog.MoveSelector
import app.chat.dialog.RatingDialog
import app.game.board.GameStone
import app.game.board.PointOccupancy
import app.game.board.StoneMove
import app.game.state.MoveType
import app.game.state.StoneState
import app.data.model.TurnData
import app.board.BoardLayout
import app.board.ChatPresets
import app.board.GameUtils
import app.board.toRandomColorTextDrawable
import app.board.isThisFragmentAttached
import app.board.ext_sp_getIsRatingDenied
import app.board.navigateSafe
import app.board.keepScreenOn
import app.board.showAlertDialog
import app.board.showLongTimeToast
import kotlin.properties.Delegates

/**
 * Two-player Ludo game screen.
 *
 * Plays either against a dummy (AI) opponent or against a real remote
 * opponent, whose turn data arrives through the room manager's LiveData.
 */
class OnlineGameFragment : Fragment() {

    // ─── UI Views ─────────────────────────────────────────────────────────────

    private lateinit var parentActivity: ContainerActivity
    /**
     * Root of the board drawing; BoardLayout.buildBoxes reads the board geometry from it in
     * setupBoard.
     */
    private lateinit var gameMapRef: View

    /**
     * Stone image views keyed "P1" and "P3", four per player, in stone order 1 to 4; setupBoard
     * places them by index.
     */
    private val stoneImageViews: MutableMap<String, List<ImageView>> = LinkedHashMap()
    /**
     * GameStone models for each player, rebuilt by every setupBoard call so that a rematch starts
     * again from the start box.
     */
    private val playerStones: MutableMap<String, MutableList<GameStone>> = LinkedHashMap()
    /**
     * Dice views for both players; in setCurrentTurn only the current P1 gets a click listener, so
     * P3's dice is animated only from code.
     */
    private val diceViews: MutableMap<String, ImageView> = LinkedHashMap()
    /**
     * Holds only "P1", so the turn arrow is shown or hidden only for the local player.
     */
    private val turnArrowViews: MutableMap<String, ImageView> = LinkedHashMap()
    private val progressBars: MutableMap<String, ProgressBar> = LinkedHashMap()
    private val circularImageViews: MutableMap<String, ImageView> = LinkedHashMap()

    /**
     * Board boxes in track order; a track index n from BoardLayout.getTrackIndex maps to element n
     * - 1.
     */
    private lateinit var gameBoxList: List<PointOccupancy>

    // ─── Game Logic Helpers ───────────────────────────────────────────────────

    private lateinit var diceHelper: DiceRoller
    private lateinit var aiHelper: MoveSelector
    /**
     * Posts every delayed step: board setup, first turn, dummy rolls, the two-second dice reveal
     * and chat hiding. onDestroy clears all of them together.
     */
    private val handler = Handler()
    /**
     * True only while a real remote opponent is moving; animateStone then uses shorter hop and
     * kill durations (100 and 1000 ms instead of 300 and 1500).
     */
    private var isRemoteTurn: Boolean = false

    // ─── Chat Views ───────────────────────────────────────────────────────────

    private lateinit var bottomChatLayoutView: View
    private lateinit var bottomChatMsgView: TextView
    private lateinit var bottomChatEmojiView: TextView

    private lateinit var topChatLayoutView: View
    private lateinit var topChatMsgView: TextView
    private lateinit var topChatEmojiView: TextView

    /**
     * Kept so that showGameEnd can close an open chat dialog.
     */
    private var chatDialog: Dialog? = null

    // ─── Game State ───────────────────────────────────────────────────────────

    private lateinit var currentTurnPlayerType: String
    /**
     * Last roll: index 0 is the face value and index 1 is a drawable resource shown on the dice
     * view.
     */
    private lateinit var diceResult: IntArray
    /**
     * Stone number that the remote opponent chose. Reading it before the first remote move throws,
     * so onDiceRolledOnTurn reads it only behind the REAL_MULTI_PLAYER check.
     */
    private var targetMovableStoneNumber by Delegates.notNull<Int>()
    /**
     * One timer for the current turn; each new turn cancels the old one before starting another.
     */
    private var turnTimer: CountDownTimer? = null
    /**
     * Latches once the AI takes over, so activateAiPlayer runs its teardown only once; it also
     * sets the remote avatar option on the end dialog.
     */
    private var aiPlayerActivated: Boolean = false
    /**
     * Rematch votes keyed "self" and "opponent"; a new board is set up only when both keys are
     * present (size 2). It stays null until the first game end or the first remote rematch
     * message.
     */
    private var readyPlayers: MutableMap<String, Int>? = null
    /**
     * The current end-of-game dialog; remote rematch messages update it or dismiss it.
     */
    private var gameWonDialog: GameWonDialog? = null
    /**
     * Legal moves for the current roll keyed by stone number, filled by BoardLayout.computeMoves.
     */
    private lateinit var stoneMoveInfoMap: Map<Int, StoneMove>
    /**
     * The move being animated; animateStone consumes its movablePoints one at a time.
     */
    private lateinit var selectedStoneMoveInfo: StoneMove
    /**
     * Either "REAL_MULTI_PLAYER" or "DUMMY_MULTI_PLAYER"; it starts from the navigation argument
     * and is switched to dummy by activateAiPlayer.
     */
    private lateinit var gameStartMode: String

    // ─── Live Data Observers ──────────────────────────────────────────────────

    private var turnDataObserver: Observer<TurnData?>? = null
    /**
     * Both observers are registered with observeForever, so they are not tied to a lifecycle and
     * must be removed by hand in onDestroy and activateAiPlayer.
     */
    private var opponentDisconnectedObserver: Observer<Boolean?>? = null

    // ─── Navigation ───────────────────────────────────────────────────────────

    private val args: OnlineGameFragmentArgs by navArgs()

    /**
     * parentActivity is only assigned when the host is a ContainerActivity; every later use
     * assumes it was.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ContainerActivity) parentActivity = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_online_game, container, false)
    }

    /**
     * Binds views and avatars, registers the room observers and then posts board setup 500 ms
     * later; the first turn follows from setupBoard through scheduleFirstTurn.
     */
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)

        setupBackPressCallback()
        parentActivity.keepScreenOn(true)
        // Registered before the chat views below are bound, which is why showTopChatMessage checks
        // topChatEmojiView.isInitialized.
        observeGameRoom()

        gameStartMode = args.gameStartMode

        // Stone order in these lists must match stone ids 1 to 4, because setupBoard pairs list
        // index i with stone id i + 1.
        stoneImageViews["P1"] = listOf<ImageView>(
            requireView().findViewById(ViewIds.id_p1_stone_1),
            requireView().findViewById(ViewIds.id_p1_stone_2),
            requireView().findViewById(ViewIds.id_p1_stone_3),
            requireView().findViewById(ViewIds.id_p1_stone_4)
        )

        stoneImageViews["P3"] = listOf<ImageView>(
            requireView().findViewById(ViewIds.id_p3_stone_1),
            requireView().findViewById(ViewIds.id_p3_stone_2),
            requireView().findViewById(ViewIds.id_p3_stone_3),
            requireView().findViewById(ViewIds.id_p3_stone_4)
        )

        diceViews["P1"] = requireView().findViewById(ViewIds.id_p1_dice)
        diceViews["P3"] = requireView().findViewById(ViewIds.id_p3_dice)
        turnArrowViews["P1"] = requireView().findViewById(ViewIds.id_p1_dice_turn_arrow)
        progressBars["P1"] = requireView().findViewById(ViewIds.id_p1_progress_bar)
        progressBars["P3"] = requireView().findViewById(ViewIds.id_p3_progress_bar)

        // The arrow starts hidden and is made visible by setCurrentTurn on P1's turn; the wobble
        // animation set up here keeps running underneath.
        val arrowIcon: ImageView = requireView().findViewById(ViewIds.id_p1_dice_turn_arrow)
        arrowIcon.visibility = View.INVISIBLE
        GameUtils.wobbleView(arrowIcon, 200, 0.0f, 20.0f)

        circularImageViews["P1"] = requireView().findViewById(ViewIds.id_p1_circular_image_view)
        circularImageViews["P3"] = requireView().findViewById(ViewIds.id_p3_circular_image_view)

        gameMapRef = requireView().findViewById(ViewIds.id_game_map)

        requireView().findViewById<MaterialButton>(ViewIds.id_message_button)
            .setOnClickListener { setupChat() }

        bottomChatLayoutView = requireView().findViewById(ViewIds.bottom_chat_layout)
        bottomChatMsgView = requireView().findViewById(ViewIds.bottom_chat_msg)
        bottomChatEmojiView = requireView().findViewById(ViewIds.bottom_chat_emoji_msg)

        topChatLayoutView = requireView().findViewById(ViewIds.top_chat_layout)
        topChatMsgView = requireView().findViewById(ViewIds.top_chat_msg)
        topChatEmojiView = requireView().findViewById(ViewIds.top_chat_emoji_msg)

        parentActivity.viewModel.playerPhotoUri.observe(
            viewLifecycleOwner,
            Observer { uri: Uri? ->
                GlideApp.with(this@OnlineGameFragment).load(uri)
                    .placeholder(R.drawable.ic_user).centerCrop()
                    .into(requireView().findViewById<ImageView>(ViewIds.id_p1_circular_image_view))
            })

        val opponentNameView: MaterialTextView = requireView().findViewById(ViewIds.id_p3_name)
        opponentNameView.text = parentActivity.viewModel.opponentName.value

        // A real opponent gets a photo; otherwise the avatar is a text drawable built from the
        // opponent's name, which must be non-null here.
        if (gameStartMode == "REAL_MULTI_PLAYER") {
            parentActivity.viewModel.opponentPhotoUri.observe(viewLifecycleOwner, Observer { uri: Uri? ->
                GlideApp.with(this@OnlineGameFragment).load(uri)
                    .placeholder(R.drawable.ic_user).centerCrop()
                    .into(requireView().findViewById<ImageView>(ViewIds.id_p3_circular_image_view))
            })
        } else {
            val textDrawable =
                parentActivity.viewModel.opponentName.value!!.toRandomColorTextDrawable()
            requireView().findViewById<ImageView>(ViewIds.id_p3_circular_image_view)
                .setImageDrawable(textDrawable)
        }

        // Board setup runs on the handler after 500 ms rather than inline, and it returns early if
        // the fragment has been detached by then.
        handler.postDelayed({ setupBoard() }, 500L)
    }

    /**
     * Cancels the timer and every pending handler task, leaves the room, and removes the forever
     * observers so that room updates stop reaching this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        turnTimer?.cancel()
        handler.removeCallbacksAndMessages(null)
        parentActivity.viewModel.gameRoomManager?.leaveRoom()

        turnDataObserver?.let { parentActivity.viewModel.gameRoomManager?.getTurnData()?.removeObserver(it) }
        opponentDisconnectedObserver?.let {
            parentActivity.viewModel.gameRoomManager?.getRoomClosed()?.removeObserver(it)
        }
    }

    // ─── Back Press Handling ──────────────────────────────────────────────────

    private fun setupBackPressCallback() {
        // Back press asks for confirmation; only on confirm does it show an ad, remove itself so
        // the next back press is not caught, leave the room and go home. Cancel does nothing.
        val backPressCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!this@OnlineGameFragment.isThisFragmentAttached()) {
                    return
                }
                val title = parentActivity.getString(R.string.leave_game)
                val msg = parentActivity.getString(R.string.leave_game_msg)
                parentActivity.showAlertDialog(title, msg,
                    {
                        parentActivity.viewModel.showInterstitialAd()
                        remove()
                        parentActivity.viewModel.gameRoomManager?.leaveRoom()
                        navigateSafe(OnlineGameFragmentDirections.toHomeAction()
                        )
                    },
                    {})
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressCallback
        )
    }

    // ─── Board Setup ──────────────────────────────────────────────────────────

    private fun setupBoard() {
        // Also the rematch entry point: it rebuilds both stone lists and places every stone back
        // in its start box.
        if (!this@OnlineGameFragment.isThisFragmentAttached()) {
            return
        }

        val viewModel = parentActivity.viewModel
        viewModel.logEvent("FAE_GSM_ON_GAME_START", bundleOf("game_start_mode" to gameStartMode))

        playerStones["P1"] = ArrayList(4)
        playerStones["P3"] = ArrayList(4)

        // The first P1 stone view is passed to buildBoxes together with the board.
        gameBoxList = BoardLayout
            .buildBoxes(gameMapRef, stoneImageViews["P1"]!![0])

        val p1StartIndex = BoardLayout.getTrackIndex("P1", 1)
        val p3StartIndex = BoardLayout.getTrackIndex("P3", 1)

        // Each start box has at least four spots; stone i goes to spot i. For example, P3's third
        // stone (i = 2) gets id 3 and sits at p3StartPoints[2].
        val p1StartPoints = gameBoxList[p1StartIndex - 1].spots
        val p3StartPoints = gameBoxList[p3StartIndex - 1].spots

        for (i in 0..3) {
            for ((player, points) in mapOf("P1" to p1StartPoints, "P3" to p3StartPoints)) {
                val imageViews = stoneImageViews[player]!!
                imageViews[i].x = points[i].point.x.toFloat()
                imageViews[i].y = points[i].point.y.toFloat()

                // The stone and its spot are linked both ways, since later code reaches the stone
                // from a spot and the spot from a stone.
                playerStones[player]!!.add(GameStone(i + 1, imageViews[i], player, 1))
                points[i].stone = playerStones[player]!![i]
                playerStones[player]!![i].spot = points[i]
            }
        }

        // The helpers are rebuilt with the new stone and box objects, so they never keep a
        // reference to a previous game's board.
        diceHelper = DiceRoller(playerStones)
        aiHelper = MoveSelector(gameBoxList)

        scheduleFirstTurn()
    }

    // ─── Chat ─────────────────────────────────────────────────────────────────

    private fun setupChat() {
        // Shows the local bubble at once and, in real mode only, sends the preset key to the
        // opponent as dataCode 3.
        val chatResultHandler = { chatKey: String ->
            showBottomChat(chatKey)
            GameUtils.logDebug(" chat key $chatKey")

            if (gameStartMode == "REAL_MULTI_PLAYER") {
                val turnData = TurnData()
                turnData.dataCode = 3
                turnData.chatCode = chatKey
                turnData.messageCode = 0
                parentActivity.viewModel.gameRoomManager?.sendTurnData(turnData)
            }
        }
        // Stored so that showGameEnd can dismiss it.
        chatDialog = ChatDialog(parentActivity, chatResultHandler).showDialog()
    }

    // ─── Turn Timer ───────────────────────────────────────────────────────────

    private fun startTurnTimer() {
        // Starts the countdown for currentTurnPlayerType, so setCurrentTurn must assign that field
        // first.
        if (!this@OnlineGameFragment.isThisFragmentAttached()) {
            return
        }

        turnTimer?.cancel()

        // P1 gets 27 s and P3 gets 32 s; onTick shows whole seconds, so the P1 display starts at
        // 27.
        val timerDuration = if (currentTurnPlayerType == "P1") 27000 else 32000
        turnTimer = object : CountDownTimer(timerDuration.toLong(), 1000L) {
            // When P1 runs out, P1 loses through showGameEnd(false). When P3 runs out, the AI
            // takes over and P3's turn restarts, which in dummy mode schedules an automatic roll.
            override fun onFinish() {
                this.cancel()
                if (currentTurnPlayerType == "P1") {
                    val timeoutMsg = parentActivity.getString(R.string.time_out_msg)
                    parentActivity.showLongTimeToast(timeoutMsg)
                    showGameEnd(false)
                } else {
                    activateAiPlayer()
                    setCurrentTurn(currentTurnPlayerType)
                }
            }

            // onTick looks up the countdown view on every call, and the P1 warning sound plays on
            // each tick once 10 or fewer seconds are left.
            override fun onTick(timeRemaining: Long) {
                if (currentTurnPlayerType == "P1") {
                    val timerText: MaterialTextView =
                        requireView().findViewById(ViewIds.id_p1_count_down)
                    timerText.text = (timeRemaining / 1000).toString()
                } else {
                    val timerText: MaterialTextView =
                        requireView().findViewById(ViewIds.id_p3_count_down)
                    timerText.text = (timeRemaining / 1000).toString()
                }

                if (currentTurnPlayerType == "P1" && timeRemaining / 1000 <= 10) {
                    parentActivity.viewModel.playSound(5)
                }
            }
        }.start()

        // Only the current player's countdown is visible.
        val p1Timer: MaterialTextView = requireView().findViewById(ViewIds.id_p1_count_down)
        p1Timer.visibility = if (currentTurnPlayerType == "P1") View.VISIBLE else View.INVISIBLE

        val p3Timer: MaterialTextView = requireView().findViewById(ViewIds.id_p3_count_down)
        p3Timer.visibility = if (currentTurnPlayerType == "P3") View.VISIBLE else View.INVISIBLE
    }

    // ─── AI Player Activation ─────────────────────────────────────────────────

    private fun activateAiPlayer() {
        // Switching the mode to dummy makes setCurrentTurn roll for P3 by itself from now on.
        // Leaving the room and dropping both observers means no remote message can interfere
        // afterwards.
        if (aiPlayerActivated) {
            return
        }

        gameStartMode = "DUMMY_MULTI_PLAYER"
        aiPlayerActivated = true

        parentActivity.viewModel.gameRoomManager?.leaveRoom()

        turnDataObserver?.let {
            parentActivity.viewModel.gameRoomManager?.getTurnData()?.removeObserver(it)
        }
        opponentDisconnectedObserver?.let {
            parentActivity.viewModel.gameRoomManager?.getRoomClosed()?.removeObserver(it)
        }

        parentActivity.viewModel.logEvent("FAE_AI_PLAYER_ACTIVATED", bundleOf())
    }

    // ─── Real Multiplayer: Observe Turn Data ──────────────────────────────────

    private fun observeGameRoom() {
        // Observe incoming turn data from opponent
        turnDataObserver = Observer { turnData: TurnData? ->
            if (turnData == null) {
                return@Observer
            }
            if (!this@OnlineGameFragment.isThisFragmentAttached()) {
                return@Observer
            }

            // A remote roll is accepted only during P3's turn and only if the face is between 1
            // and 6 and a stone number is present; otherwise it is dropped, but the value is still
            // cleared below.
            if (turnData.dataCode == 1 && currentTurnPlayerType == "P3") {
                // Opponent rolled dice and moved
                val remoteDiceValue = turnData.diceResult
                val remoteStoneNumber = turnData.gameStoneNumber
                if (remoteDiceValue != null && remoteDiceValue in 1..6 && remoteStoneNumber != null) {
                    // Stored before the roll so that onDiceRolledOnTurn can move the stone the
                    // opponent chose. A stone number of -1 comes from the other side's
                    // sendStoneMove(-1) call when it had no move.
                    targetMovableStoneNumber = remoteStoneNumber

                    // Passes the received face value to rollDice, where local rolls pass -1.
                    val remoteDice = diceHelper.rollDice(
                        currentTurnPlayerType, remoteDiceValue
                    )
                    onRemoteDiceRolled(remoteDice)
                }

            } else if (turnData.dataCode == 2) {
                // Opponent pressed play again
                if (readyPlayers == null) {
                    readyPlayers = HashMap()
                }
                // Each side marks the other as "opponent" and itself as "self" in showGameEnd, so
                // two distinct keys reach size 2 once both players have pressed play again.
                readyPlayers!!["opponent"] = 1
                gameWonDialog?.showOpponentRematchStatus()

                if (readyPlayers!!.size == 2) {
                    setupBoard()
                    gameWonDialog?.dismiss()
                }

            } else if (turnData.dataCode == 3) {
                // Opponent sent chat message
                showTopChatMessage(turnData.chatCode ?: "")
            }

            // Clear the consumed turn data
            parentActivity.viewModel.gameRoomManager?.getTurnData()?.value = null
        }
        // Setting the value to null after handling makes the observer fire again with null, which
        // the first check ignores.
        parentActivity.viewModel.gameRoomManager?.getTurnData()
            ?.observeForever(turnDataObserver!!)

        // ─── Observe opponent disconnection ────────────────────────────────────

        opponentDisconnectedObserver = Observer { isClosed: Boolean? ->
            GameUtils.logDebug(" opponentPlayerDisconnectedObserver called : $isClosed ")

            // In the room-closed observer, null means no state yet; true hands the opponent over
            // to the AI, and false is ignored.
            if (isClosed == null) {
                return@Observer
            }

            if (isClosed) {
                if (!this@OnlineGameFragment.isThisFragmentAttached()) {
                    return@Observer
                }
                activateAiPlayer()
            }
        }
        parentActivity.viewModel.gameRoomManager?.getRoomClosed()
            ?.observeForever(opponentDisconnectedObserver!!)
    }

    /**
     * A stone counts as home at track number 40; this checks the four stones of the player whose
     * turn it is.
     */
    private fun allStonesHome(): Boolean {
        val playerStoneList = playerStones[currentTurnPlayerType]!!
        return playerStoneList[0].number == 40 && playerStoneList[1].number == 40 &&
                playerStoneList[2].number == 40 && playerStoneList[3].number == 40
    }

    // ─── Turn Scheduling ──────────────────────────────────────────────────────

    private fun scheduleFirstTurn() {
        // Posted 500 ms after the board is built. Against the AI, P1 always starts.
        handler.postDelayed({
            if (!this@OnlineGameFragment.isThisFragmentAttached()) {
                return@postDelayed
            }

            if ("DUMMY_MULTI_PLAYER" == gameStartMode) {
                setCurrentTurn("P1")
            } else {
                // Both sides pick the first player by comparing the two player ids
                val selfId = args.selfPId
                val opponentId = args.opponentPId

                // Both devices run this with the ids swapped, so exactly one of them sees a
                // positive result. For example, with ids "b7" and "a9", the "b7" device gives the
                // first turn to P1 (itself), and the "a9" device gets a negative result and gives
                // it to P3, which from its side is the "b7" player.
                if (selfId.compareTo(opponentId) > 0) {
                    setCurrentTurn("P1")
                } else if (selfId.compareTo(opponentId) < 0) {
                    setCurrentTurn("P3")
                } else if (selfId.compareTo(opponentId) == 0) {
                    // Only reached when the ids compare equal; the last characters are then
                    // compared as character codes.
                    val lastChar1 = selfId[selfId.length - 1].toInt()
                    val lastChar2 = opponentId[opponentId.length - 1].toInt()

                    if (lastChar1 > lastChar2) {
                        setCurrentTurn("P1")
                    } else {
                        setCurrentTurn("P3")
                    }
                }
            }
        }, 500L)
    }

    // ─── Chat Display ─────────────────────────────────────────────────────────

    private fun showTopChatMessage(presetId: String) {
        if (!this@OnlineGameFragment.isThisFragmentAttached()) {
            return
        }
        // Remote chat can arrive through observeGameRoom before onViewCreated has bound the chat
        // views.
        if (!this::topChatEmojiView.isInitialized) {
            return
        }

        // Unknown preset keys fall back to "m12". Keys starting with "e" go to the emoji view and
        // all others to the text view.
        val resolvedId = if (ChatPresets.chatPresets.containsKey(presetId)) presetId else "m12"

        if (resolvedId.startsWith("e")) {
            topChatEmojiView.text = ChatPresets.chatPresets[resolvedId]
            topChatEmojiView.visibility = View.VISIBLE
            topChatMsgView.visibility = View.INVISIBLE
        } else {
            topChatMsgView.text = ChatPresets.chatPresets[resolvedId]
            topChatMsgView.visibility = View.VISIBLE
            topChatEmojiView.visibility = View.INVISIBLE
        }

        parentActivity.viewModel.playSound(8)
        topChatLayoutView.visibility = View.VISIBLE

        // The top bubble hides after 3 s. If another message arrives meanwhile, the earlier task
        // still hides the bubble at its own time.
        handler.postDelayed({
            if (!this@OnlineGameFragment.isThisFragmentAttached()) {
                return@postDelayed
            }
            topChatLayoutView.visibility = View.INVISIBLE
        }, 3000L)
    }

    private fun showBottomChat(presetId: String) {
        if (!this@OnlineGameFragment.isThisFragmentAttached()) {
            return
        }

        // The key comes from ChatDialog and is not checked against the presets; the bubble hides
        // after 2 s.
        if (presetId.startsWith("e")) {
            bottomChatEmojiView.text = ChatPresets.chatPresets[presetId]
            bottomChatEmojiView.visibility = View.VISIBLE
            bottomChatMsgView.visibility = View.INVISIBLE
        } else {
            bottomChatMsgView.text = ChatPresets.chatPresets[presetId]
            bottomChatMsgView.visibility = View.VISIBLE
            bottomChatEmojiView.visibility = View.INVISIBLE
        }

        parentActivity.viewModel.playSound(8)
        bottomChatLayoutView.visibility = View.VISIBLE

        handler.postDelayed({
            if (!this@OnlineGameFragment.isThisFragmentAttached()) {
                return@postDelayed
            }
            bottomChatLayoutView.visibility = View.INVISIBLE
        }, 2000L)
    }

    // ─── Turn Management ──────────────────────────────────────────────────────

    private fun getOtherPlayer(currentPlayer: String): String {
        // Any value other than "P1" maps to "P1", so only "P1" and "P3" are meaningful.
        return if (currentPlayer == "P1") "P3" else "P1"
    }

    /**
     * Stores the turn before the attach check, so the turn state is kept even if the view is gone.
     * It then shows the turn bars, enables P1's dice or schedules a dummy roll, and restarts the
     * timer.
     */
    private fun setCurrentTurn(playerType: String) {
        currentTurnPlayerType = playerType

        if (!this@OnlineGameFragment.isThisFragmentAttached()) {
            return
        }

        // Show progress bars only for the current player
        for ((player, bar) in progressBars) {
            // Only the current player's progress bar is visible.
            bar.visibility = if (player == currentTurnPlayerType) View.VISIBLE else View.INVISIBLE
        }

        if (currentTurnPlayerType == "P1") {
            // Show turn arrow only for the current player
            for ((player, arrow) in turnArrowViews) {
                arrow.visibility = if (player == currentTurnPlayerType) View.VISIBLE else View.INVISIBLE
            }

            // Enable dice only for the current player
            for ((player, diceView) in diceViews) {
                // The dice is clickable only on P1's turn; onDiceClicked removes the listener
                // again, so one turn allows one roll.
                if (player == currentTurnPlayerType) {
                    diceView.setOnClickListener { v: View ->
                        onDiceClicked(
                            v
                        )
                    }
                } else {
                    diceView.setOnClickListener(null)
                }
            }

        } else if (currentTurnPlayerType == "P3") {
            // Against the AI, P3 rolls by itself 10 s after its turn starts. In real mode, P3
            // waits for a dataCode 1 message instead.
            if (gameStartMode == "DUMMY_MULTI_PLAYER") {
                handler.postDelayed({
                    onRemoteDiceRolled(diceHelper.rollDice(currentTurnPlayerType, -1))
                }, 10000L)
            }
        }

        // Must be set before the next move animates, because animateStone reads it for its
        // durations.
        isRemoteTurn = gameStartMode == "REAL_MULTI_PLAYER" && currentTurnPlayerType == "P3"
        startTurnTimer()
    }

    // ─── Send Turn Data to Opponent ───────────────────────────────────────────

    private fun sendStoneMove(stoneNumber: Int) {
        // Sends only the face value at index 0 and the chosen stone; the receiver recomputes the
        // legal moves with its own board.
        if (gameStartMode == "REAL_MULTI_PLAYER") {
            val turnData = TurnData()
            turnData.dataCode = 1
            turnData.diceResult = diceResult[0]
            turnData.gameStoneNumber = stoneNumber
            parentActivity.viewModel.gameRoomManager?.sendTurnData(turnData)
            GameUtils.logDebug("turn data sent : $turnData")
        }
    }

    // ─── Game End ─────────────────────────────────────────────────────────────

    private fun showGameEnd(isWinningMove: Boolean) {
        if (!this@OnlineGameFragment.isThisFragmentAttached()) {
            return
        }

        // A timeout calls this with false during P1's turn, which counts as a P1 loss; a P3 win
        // also counts as a P1 loss.
        val hasPlayer1Won = currentTurnPlayerType == "P1" && isWinningMove

        turnTimer?.cancel()
        chatDialog?.dismiss()

        // Confetti is shown for whoever held the turn, win or timeout.
        parentActivity.showPlayerConfetti(currentTurnPlayerType)
        if (hasPlayer1Won) {
            parentActivity.viewModel.playSound(3)
            parentActivity.viewModel.addScore(25)
        } else {
            parentActivity.viewModel.playSound(4)
        }

        // Votes start empty for every finished game.
        readyPlayers = HashMap()

        val onPlayAgain: Runnable
        val rematchData = TurnData()
        rematchData.dataCode = 2
        rematchData.messageCode = 1

        // In real mode, play again sends a dataCode 2 request, records the "self" vote, and
        // restarts only when the opponent's vote is already there; otherwise the remote message
        // handler finishes the rematch. Against the AI, it restarts at once.
        if (gameStartMode == "REAL_MULTI_PLAYER") {
            onPlayAgain = Runnable {
                parentActivity.viewModel.gameRoomManager?.sendTurnData(rematchData)
                readyPlayers!!["self"] = 0

                if (gameWonDialog != null) {
                    gameWonDialog?.showSelfRematchStatus()
                }

                if (readyPlayers!!.size == 2) {
                    setupBoard()
                    if (gameWonDialog != null) {
                        gameWonDialog?.dismiss()
                    }
                }
            }
        } else {
            onPlayAgain = Runnable { setupBoard() }
        }

        val dialog = GameWonDialog(parentActivity)
        dialog.setGameStartMode(gameStartMode)
        dialog.setWinner(hasPlayer1Won)
        dialog.setRemoteAvatarEnabled(aiPlayerActivated)
        // Home asks for a rating after a P1 win, unless rating was declined before; otherwise it
        // shows an interstitial ad. Both paths leave the room and go home.
        dialog.setHomeAction(Runnable {
            parentActivity.viewModel.gameRoomManager?.leaveRoom()
            if (isWinningMove && currentTurnPlayerType == "P1"
                && !parentActivity.ext_sp_getIsRatingDenied()
            ) {
                RatingDialog(parentActivity).showRatingDialog()
            } else {
                parentActivity.viewModel.showInterstitialAd()
            }
            navigateSafe(OnlineGameFragmentDirections.toHomeAction()
            )
        })
        dialog.setRematchAction(onPlayAgain)
        gameWonDialog = dialog
        gameWonDialog?.show()
    }

    // ─── Stone Movement ───────────────────────────────────────────────────────

    private fun moveStone(stoneNumber: Int) {
        // Only local moves are sent, so a remote move is never sent back to its sender.
        if (currentTurnPlayerType == "P1") {
            sendStoneMove(stoneNumber)
        }

        // The chosen number must be a key of this roll's moves; anything else throws.
        selectedStoneMoveInfo = stoneMoveInfoMap[stoneNumber]
            ?: throw IllegalStateException(" not match")

        // Animates only the first hop; animateStone chains the rest from movablePoints.
        val nextPoint = selectedStoneMoveInfo.movablePoints[0]
        animateStone(
            selectedStoneMoveInfo.stone.imageView,
            nextPoint.x.toFloat(), nextPoint.y.toFloat(), 300,
            false
        )
    }

    // ─── Dice Handling ────────────────────────────────────────────────────────

    @SuppressLint("ClickableViewAccessibility")
    private fun onDiceRolledOnTurn(diceResult: IntArray) {
        // Shared by local and remote rolls: it shows the face value as a toast at the dice
        // position, computes the moves and then passes the turn, moves a stone by itself, or waits
        // for P1 to touch a stone.
        if (!this@OnlineGameFragment.isThisFragmentAttached()) {
            return
        }

        val toast = Toast.makeText(
            parentActivity, diceResult[0].toString(), Toast.LENGTH_SHORT
        )
        // Offsets the centered toast to the current player's dice.
        val dicePosition = GameUtils.getViewOffset(diceViews[currentTurnPlayerType]!!)
        toast.setGravity(Gravity.CENTER, dicePosition.x, dicePosition.y)

        // A text toast has no view for apps targeting SDK 30 or later; it then keeps its own style.
        val toastLayout = toast.view as? ViewGroup
        val toastLabel = toastLayout?.getChildAt(0) as? TextView
        toastLabel?.textSize = 20.0f
        toast.show()

        // No legal move ends the turn, even on a 6, and in real mode P1 tells the opponent with
        // stone number -1. Exactly one move is made automatically.
        stoneMoveInfoMap = BoardLayout
            .computeMoves(playerStones, gameBoxList, diceResult, currentTurnPlayerType)

        if (stoneMoveInfoMap.isEmpty()) {
            if (currentTurnPlayerType == "P1") {
                sendStoneMove(-1)
            }
            setCurrentTurn(getOtherPlayer(currentTurnPlayerType))

        } else if (stoneMoveInfoMap.size == 1) {
            moveStone(stoneMoveInfoMap.keys.first())

        } else {
            // Counts the movable stones that share the first stone's position. For example,
            // positions 5 and 5 give a count of 2, equal to the map size, so the first stone moves
            // without asking; positions 5 and 9 give a count of 1, so a choice is needed.
            var samePositionCount = 0
            var previousStonePosition = -1

            for ((_, move) in stoneMoveInfoMap) {
                val stonePosition = move.stone.position
                if (previousStonePosition == -1) {
                    previousStonePosition = stonePosition
                }
                if (previousStonePosition == stonePosition) {
                    samePositionCount++
                }
            }

            if (samePositionCount == stoneMoveInfoMap.size) {
                moveStone(stoneMoveInfoMap.keys.first())

            } else if (currentTurnPlayerType == "P3") {
                // P3 uses the remote player's stone when it is legal, and otherwise the AI's
                // choice.
                moveStone(
                    if (gameStartMode == "REAL_MULTI_PLAYER"
                        && stoneMoveInfoMap.containsKey(targetMovableStoneNumber)
                    ) {
                        targetMovableStoneNumber
                    } else {
                        aiHelper.chooseStone(stoneMoveInfoMap)
                    }
                )

            } else {
                // Collects the highlight animations so that the first touch can cancel all of
                // them.
                val animators = ArrayList<AnimatorSet?>()
                // The first touch on any highlighted stone stops the highlights, removes every
                // touch listener so a second touch cannot start another move, resets the stone
                // animations and moves the touched stone.
                val stoneClickActivator = { selectedStoneNumber: Int ->
                    for (anim in animators) {
                        anim?.cancel()
                    }
                    animators.clear()
                    for (stone in playerStones[currentTurnPlayerType]!!) {
                        stone.imageView.setOnTouchListener(null)
                    }

                    BoardLayout.resetStoneAnimations(playerStones[currentTurnPlayerType]!!)
                    moveStone(selectedStoneNumber)
                }

                // Only stones that have a legal move get a touch listener and a highlight.
                for (stone in playerStones[currentTurnPlayerType]!!) {
                    if (stoneMoveInfoMap.containsKey(stone.id)) {
                        stone.imageView.setOnTouchListener {
                            v: View?, event: MotionEvent? ->
                            stoneClickActivator(stone.id)
                            true
                        }

                        // The highlight scales the stone and starts its drawable, which must be an
                        // AnimatedVectorDrawable or the cast fails.
                        val scaleAnim = GameUtils.scaleAnimation(stone.imageView, 100, 1.8f, 1.8f)
                        val animVector = stone.imageView.drawable as AnimatedVectorDrawable
                        animVector.start()
                        animators.add(scaleAnim)
                    }
                }
            }
        }
    }

    private fun onDiceClicked(diceView: View) {
        // Hides the arrow and disables the dice first, so the two-second wait cannot start a
        // second roll.
        turnArrowViews[currentTurnPlayerType]!!.visibility = View.INVISIBLE
        diceViews[currentTurnPlayerType]!!.setOnClickListener(null)

        // -1 asks DiceRoller for a roll without a given value; the result is stored in the shared
        // field that onDiceRolledOnTurn and sendStoneMove read.
        diceResult = diceHelper.rollDice(currentTurnPlayerType, -1)

        parentActivity.viewModel.playSound(0)

        val dice = diceView as ImageView
        // Index 1 of the result is the drawable resource shown while the dice animates.
        dice.setImageDrawable(parentActivity.getDrawable(diceResult[1]))
        val animVector = dice.drawable as AnimatedVectorDrawable
        animVector.start()

        // The moves are computed only after the two-second dice animation.
        handler.postDelayed({
            onDiceRolledOnTurn(diceResult)
        }, 2000L)
    }

    /**
     * Used for the remote player's rolls and for the dummy's automatic rolls. It always animates
     * P3's dice view and stores the result in the shared diceResult field.
     */
    private fun onRemoteDiceRolled(remoteDiceResult: IntArray) {
        parentActivity.viewModel.playSound(0)

        this@OnlineGameFragment.diceResult = remoteDiceResult

        val dice = diceViews["P3"]!!
        dice.setImageDrawable(parentActivity.getDrawable(diceResult[1]))
        val animVector = dice.drawable as AnimatedVectorDrawable
        animVector.start()

        // Same two-second delay as a local roll, so both sides move at the same pace.
        handler.postDelayed({
            onDiceRolledOnTurn(diceResult)
        }, 2000L)
    }

    // ─── Stone Animation ──────────────────────────────────────────────────────

    private fun animateStone(
        stoneView: ImageView, targetX: Float, targetY: Float,
        duration: Int, isLastMove: Boolean
    ) {
        // X and Y run together with the same duration, so the stone moves in a straight line to
        // the target point.
        val imageViewAnimatorX = ObjectAnimator.ofFloat(stoneView, View.X, targetX)
        imageViewAnimatorX.setDuration(duration.toLong())
        imageViewAnimatorX.setInterpolator(AccelerateDecelerateInterpolator())

        val imageViewAnimatorY = ObjectAnimator.ofFloat(stoneView, View.Y, targetY)
        imageViewAnimatorY.setDuration(duration.toLong())
        imageViewAnimatorY.setInterpolator(AccelerateDecelerateInterpolator())

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(imageViewAnimatorX, imageViewAnimatorY)

        // A hop ends by removing its point and starting the next hop. After the last point the
        // move is applied and the turn is decided. isLastMove marks the killed stone's trip home,
        // which has no points of its own left to consume.
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                // The start sound plays only for the killed stone's trip home.
                if (!isLastMove || !this@OnlineGameFragment.isThisFragmentAttached()) {
                    return
                }
                parentActivity.viewModel.playSound(2)
            }

            // Nothing continues if the fragment has been detached, so a move stopped midway does
            // not change the turn.
            override fun onAnimationEnd(animator: Animator) {
                if (!this@OnlineGameFragment.isThisFragmentAttached()) {
                    return
                }

                parentActivity.viewModel.playSound(1)

                // After a killed stone reaches its start spot, the same player moves again.
                if (isLastMove) {
                    setCurrentTurn(currentTurnPlayerType)
                } else {
                    // The point just reached is removed, so movablePoints[0] is always the next
                    // target.
                    selectedStoneMoveInfo.movablePoints.removeAt(0)
                    if (selectedStoneMoveInfo.movablePoints.isEmpty()) {
                        // On a kill, the killed stone is read from the target before apply() runs.
                        // It is then placed on its own start box's occupant spot with number 1 and
                        // state DEAD, and animated there as the last move.
                        if (selectedStoneMoveInfo.moveType == MoveType.KILL_MOVE) {
                            val deadStone = selectedStoneMoveInfo.target.stone!!
                            selectedStoneMoveInfo.apply()
                            val baseTrackIndex = BoardLayout
                                .getTrackIndex(deadStone.player, 1)

                            // Send the killed stone back to its start spot
                            val baseSpot = gameBoxList[baseTrackIndex - 1].occupant
                            baseSpot.stone = deadStone
                            deadStone.number = 1
                            deadStone.spot = baseSpot
                            deadStone.state = StoneState.DEAD

                            val deadSpot = baseSpot.point
                            animateStone(
                                deadStone.imageView,
                                deadSpot.x.toFloat(), deadSpot.y.toFloat(),
                                if (isRemoteTurn) 1000 else 1500, true
                            )
                        } else {
                            // Other moves are applied, play their safe or win sound, and then
                            // either end the game or decide the next turn.
                            selectedStoneMoveInfo.apply()
                            if (selectedStoneMoveInfo.moveType == MoveType.SAFE_MOVE) {
                                parentActivity.viewModel.playSound(6)
                            } else if (selectedStoneMoveInfo.moveType == MoveType.WIN_MOVE) {
                                parentActivity.viewModel.playSound(7)
                            }

                            // The game ends only when a win move leaves all four of the current
                            // player's stones at 40.
                            if (selectedStoneMoveInfo.moveType == MoveType.WIN_MOVE && allStonesHome()) {
                                showGameEnd(true)
                                return
                            }

                            // A 6 gives the same player another turn; any other value passes the
                            // turn.
                            if (diceResult[0] == 6) {
                                setCurrentTurn(currentTurnPlayerType)
                            } else {
                                setCurrentTurn(getOtherPlayer(currentTurnPlayerType))
                            }
                        }
                    } else {
                        // Later hops reuse stoneView and get shorter durations during a remote
                        // turn.
                        val nextPoint = selectedStoneMoveInfo.movablePoints[0]
                        animateStone(
                            stoneView,
                            nextPoint.x.toFloat(), nextPoint.y.toFloat(),
                            if (isRemoteTurn) 100 else 300, false
                        )
                    }
                }
            }

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationRepeat(animator: Animator) {}
        })

        animatorSet.start()
    }
}
