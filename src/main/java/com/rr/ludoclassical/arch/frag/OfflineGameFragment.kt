/*
 * Runs an offline dice board game for 2, 3 or 4 seats keyed "P1" to "P4" on one screen.
 * onViewCreated gathers each seat's views, hides unused seats and posts setupBoard, which places
 * the stones on their start spots and posts the first turn for P1. Tapping the current seat's dice
 * calls rollDice; two seconds later handleDiceRolled asks BoardLayout.computeMoves for options and
 * then passes the turn, picks the only sensible move, or waits for a stone touch. selectMove
 * starts animateStone, which chains one step per point, applies the move on arrival, handles
 * kills, wins and game over, and chooses the next turn. currentTurnPlayerType, diceResult,
 * stoneMoveInfoMap, selectedStoneMoveInfo and finishedPlayers carry state between these callbacks.
 */
package com.rr.ludoclassical.arch.frag

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import app.view.ViewIds
import app.board.GameUtils
import app.board.BoardLayout
import app.board.toRandomColorTextDrawable
import app.board.ext_sp_getIsRatingDenied
import app.board.isThisFragmentAttached
import app.board.navigateSafe
import app.board.keepScreenOn
import app.board.showAlertDialog
import app.chat.dialog.DiceRoller
import app.chat.dialog.FourPlayerGameWonDialog
import app.chat.dialog.RatingDialog
import app.game.board.GameStone
import app.game.board.PointOccupancy
import app.game.board.StoneMove
import app.game.state.MoveType
import app.game.state.StoneState
import com.rr.ludoclassical.arch.activity.ContainerActivity
import com.rr.ludolite.R
import kotlin.properties.Delegates

class OfflineGameFragment : Fragment() {

    /**
     * Board view handed to BoardLayout.buildBoxes; assigned in onViewCreated before setupBoard is
     * posted.
     */
    private lateinit var gameMapRef: View
    private val args: OfflineGameFragmentArgs by navArgs()

    /**
     * Read from navigation args in onViewCreated; notNull makes any earlier read throw. With 2
     * seats the game uses P1 and P3, with 3 it uses P1 to P3.
     */
    private var numOfPlayers by Delegates.notNull<Int>()

    /**
     * Four stone views per seat; list index i belongs to the GameStone with id i + 1.
     */
    private val stoneViews = mutableMapOf<String, List<ImageView>>()
    /**
     * Rebuilt by every setupBoard call; seats not in play keep an empty list.
     */
    private val playerPieces = mutableMapOf<String, MutableList<GameStone>>()

    private val diceViews = mutableMapOf<String, ImageView>()
    private val turnArrowViews = mutableMapOf<String, ImageView>()
    private val progressBars = mutableMapOf<String, ProgressBar>()
    private val circularImageViews = mutableMapOf<String, ImageView>()

    /**
     * Built in setupBoard once playerPieces is filled. Dice clicks are only enabled afterwards by
     * updateTurnIndicator, so rollDice never reads it unset.
     */
    private lateinit var diceHelper: DiceRoller

    /**
     * Seat whose turn it is; every turn change goes through updateTurnIndicator.
     */
    private lateinit var currentTurnPlayerType: String
    /**
     * Index 0 is the rolled value, shown in the toast and tested against 6; index 1 is a drawable
     * resource id for the roll animation.
     */
    private lateinit var diceResult: IntArray

    /**
     * Delays board setup, the first turn and the roll result; each posted call starts with an
     * attachment check in the method it runs.
     */
    private val handler = Handler()

    /**
     * Track boxes in order; a 1-based track index from BoardLayout.getTrackIndex maps to position
     * index - 1.
     */
    private lateinit var gameBoxList: List<PointOccupancy>

    private lateinit var parentActivity: ContainerActivity

    /**
     * Picks shorter animation times: 1000 instead of 1500 ms for a kill slide, 100 instead of 300
     * ms per step.
     */
    private var fastMode = false

    /**
     * Moves allowed for the current roll, keyed by stone id; refilled on every roll.
     */
    private lateinit var stoneMoveInfoMap: Map<Int, StoneMove>
    /**
     * Move being animated; animateStone removes its movablePoints one by one as each is reached.
     */
    private lateinit var selectedStoneMoveInfo: StoneMove

    /**
     * Seats that have finished, in order of finishing; used to skip their turns and passed to the
     * result dialog.
     */
    private val finishedPlayers = mutableListOf<String>()

    /**
     * Shows again the controls that isGameOver hid for finished seats. Clearing the list matters,
     * because otherwise getNextPlayerType would keep skipping those seats in a rematch.
     */
    private fun unhideFinishedPlayerViews() {
        finishedPlayers.forEach {
            listOf(diceViews[it], turnArrowViews[it], progressBars[it]).forEach { v ->
                v?.visibility = View.VISIBLE
            }
        }
        finishedPlayers.clear()
    }

    /**
     * Opens the result dialog with a leave action and a rematch action; does nothing if the
     * fragment is detached.
     */
    private fun showRankingDialog() {
        if (!this.isThisFragmentAttached()) return
        // Leaving shows the rating dialog unless it was declined before, in which case sounds are
        // stopped instead, then navigates home.
        val leaveGameRunnable = {
            if (!parentActivity.ext_sp_getIsRatingDenied()) {
                RatingDialog(parentActivity).showRatingDialog()
            } else {
                parentActivity.viewModel.stopSounds()
            }
            navigateSafe(OfflineGameFragmentDirections.toHomeAction())
        }
        // Rematch must clear finishedPlayers before setupBoard, which rebuilds the stones and
        // posts a fresh first turn for P1.
        val rematchGameRunnable = {
            parentActivity.viewModel.stopSounds()
            unhideFinishedPlayerViews()
            setupBoard()
        }
        // The dialog gets the live finishedPlayers list, which the rematch action clears.
        val dialog = FourPlayerGameWonDialog(parentActivity, finishedPlayers, leaveGameRunnable, rematchGameRunnable)
        dialog.show()
    }

    /**
     * Turn order is P1, P2, P3, P4 and back to P1. Any seat in finishedPlayers is skipped by
     * recursing from that seat. The recursion ends because isGameOver stops the game while one
     * player is still unfinished.
     */
    private fun getNextPlayerType(playerType: String = currentTurnPlayerType): String {
        // Example with 4 seats: current P2 and finishedPlayers = [P3]; P2 sees P3 finished and
        // recurses with "P3", which returns "P4" unless P4 has also finished.
        return when (playerType) {
            "P1" -> {
                // With 2 seats P1 and P3 just alternate with no finished check, since the game is
                // over once one of them finishes.
                if (numOfPlayers == 2) "P3"
                else if (finishedPlayers.contains("P2")) getNextPlayerType("P2")
                else "P2"
            }
            "P2" -> {
                if (finishedPlayers.contains("P3")) getNextPlayerType("P3")
                else "P3"
            }
            "P3" -> {
                if (numOfPlayers == 2) "P1"
                else if (numOfPlayers == 3) {
                    if (finishedPlayers.contains("P1")) getNextPlayerType("P1") else "P1"
                }
                else if (numOfPlayers == 4) {
                    if (finishedPlayers.contains("P4")) getNextPlayerType("P4") else "P4"
                }
                else throw RuntimeException(" not match")
            }
            "P4" -> {
                if (finishedPlayers.contains("P1")) getNextPlayerType("P1") else "P1"
            }
            else -> throw RuntimeException(" not match")
        }
    }

    /**
     * Puts a confirmation dialog in front of the back button. The callback is bound to
     * viewLifecycleOwner, so it is dropped together with the fragment's view.
     */
    private fun registerLeaveGameCallback() {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!this@OfflineGameFragment.isThisFragmentAttached()) return
                parentActivity.showAlertDialog(
                    parentActivity.getString(R.string.leave_game),
                    parentActivity.getString(R.string.leave_game_msg),
                    {
                        parentActivity.viewModel.stopSounds()
                        // The callback removes itself first, so the repeated back press reaches
                        // the dispatcher's other handlers instead of opening this dialog again.
                        this.remove()
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    },
                    {}
                )
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            callback
        )
    }

    /**
     * Hides every view of seats not in play: P2 and P4 with 2 seats, P4 with 3 seats. Uses !! on
     * stoneViews, so it must run after onViewCreated has filled that map.
     */
    private fun hideUnusedPieces() {
        if (numOfPlayers == 2) {
            listOf(
                diceViews["P2"], diceViews["P4"],
                turnArrowViews["P2"], turnArrowViews["P4"],
                progressBars["P2"], progressBars["P4"],
                circularImageViews["P2"], circularImageViews["P4"]
            ).forEach {
                it?.visibility = View.INVISIBLE
            }
            stoneViews["P2"]!!.forEach {
                it.visibility = View.INVISIBLE
            }
            stoneViews["P4"]!!.forEach {
                it.visibility = View.INVISIBLE
            }
        } else if (numOfPlayers == 3) {
            listOf(diceViews["P4"], turnArrowViews["P4"], progressBars["P4"], circularImageViews["P4"]).forEach {
                it?.visibility = View.INVISIBLE
            }
            stoneViews["P4"]!!.forEach {
                it.visibility = View.INVISIBLE
            }
        }
    }

    private fun setupBoard() {
        if (!this.isThisFragmentAttached()) return
        // Fresh lists on every call, so a rematch drops the old GameStone objects; gameBoxList is
        // rebuilt just below as well.
        playerPieces["P1"] = ArrayList(4)
        playerPieces["P2"] = ArrayList(4)
        playerPieces["P3"] = ArrayList(4)
        playerPieces["P4"] = ArrayList(4)

        // build boxes
        gameBoxList = BoardLayout.buildBoxes(gameMapRef, stoneViews["P1"]!![0])

        // getTrackIndex(seat, 1) gives the 1-based track index of each seat's first box; the spots
        // of that box hold the start positions of its four stones.
        val p1Index = BoardLayout.getTrackIndex("P1", 1)
        val p2Index = BoardLayout.getTrackIndex("P2", 1)
        val p3Index = BoardLayout.getTrackIndex("P3", 1)
        val p4Index = BoardLayout.getTrackIndex("P4", 1)

        val p1Info = gameBoxList[p1Index - 1].spots
        val p2Info = gameBoxList[p2Index - 1].spots
        val p3Info = gameBoxList[p3Index - 1].spots
        val p4Info = gameBoxList[p4Index - 1].spots

        // adding points to stones
        for (i in 0..3) {
            // Rebuilt on each pass and trimmed to the seats in play. Example with 3 seats: P1, P2
            // and P3 each get four stones, and playerPieces["P4"] stays empty.
            val entryInfoMap = mutableMapOf(
                "P1" to p1Info,
                "P2" to p2Info,
                "P3" to p3Info,
                "P4" to p4Info,
            )
            when (numOfPlayers) {
                2 -> {
                    entryInfoMap.remove("P2")
                    entryInfoMap.remove("P4")
                }
                3 -> {
                    entryInfoMap.remove("P4")
                }
                else -> {}
            }
            for (entry in entryInfoMap.entries) {
                val stoneImageView = stoneViews[entry.key]!![i]
                val startSpot = entry.value[i]
                stoneImageView.x = startSpot.point.x.toFloat()
                stoneImageView.y = startSpot.point.y.toFloat()
                // The last argument is the same number a killed stone is reset to in animateStone;
                // isGameOver treats 40 on all four stones as finished.
                playerPieces[entry.key]!!.add(GameStone(
                    i + 1,
                    stoneViews[entry.key]!![i],
                    entry.key,
                    1
                ))
                // Stone and spot are linked both ways, spot.stone and stone.spot, as computeMoves
                // and later kills read them.
                startSpot.stone = playerPieces[entry.key]!![i]
                playerPieces[entry.key]!![i].spot = startSpot
            }
        }

        // init dice
        diceHelper = DiceRoller(playerPieces)

        // The first turn always goes to P1, 500 ms after setup.
        handler.postDelayed(
            { updateTurnIndicator("P1") }, 500
        )
    }

    /**
     * The seat is stored before the attachment check. Only this seat shows its progress bar and
     * arrow, and only its dice gets a click listener; this is the only place that listener is set.
     */
    private fun updateTurnIndicator(playerType: String) {
        currentTurnPlayerType = playerType
        if (!this.isThisFragmentAttached()) return
        progressBars.forEach {
            it.value.visibility =
                if (it.key == currentTurnPlayerType) View.VISIBLE
                else View.INVISIBLE
        }

        turnArrowViews.forEach {
            it.value.visibility =
                if (it.key == currentTurnPlayerType) View.VISIBLE
                else View.INVISIBLE
        }

        diceViews.forEach {
            if (it.key == currentTurnPlayerType) {
                it.value.setOnClickListener { v -> rollDice(v) }
            } else {
                it.value.setOnClickListener(null)
            }
        }
    }

    /**
     * An id missing from stoneMoveInfoMap throws. The first point is animated here over 300 ms;
     * the rest are chained by animateStone.
     */
    private fun selectMove(id: Int) {
        selectedStoneMoveInfo = stoneMoveInfoMap[id] ?: throw IllegalStateException(" not match")
        animateStone(
            selectedStoneMoveInfo.stone.imageView,
            selectedStoneMoveInfo.movablePoints[0].x.toFloat(),
            selectedStoneMoveInfo.movablePoints[0].y.toFloat(),
            300,
            false
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_offline_game, container, false)
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        registerLeaveGameCallback()
        // parentActivity is set in onAttach only for a ContainerActivity host; any other host
        // makes this line throw.
        parentActivity.keepScreenOn(true)

        numOfPlayers = args.numOfPlayers

        stoneViews["P1"] = listOf(
            rootView.findViewById(ViewIds.id_p1_stone_1),
            rootView.findViewById(ViewIds.id_p1_stone_2),
            rootView.findViewById(ViewIds.id_p1_stone_3),
            rootView.findViewById(ViewIds.id_p1_stone_4)
        )

        stoneViews["P2"] = listOf(
            rootView.findViewById(ViewIds.id_p2_stone_1),
            rootView.findViewById(ViewIds.id_p2_stone_2),
            rootView.findViewById(ViewIds.id_p2_stone_3),
            rootView.findViewById(ViewIds.id_p2_stone_4)
        )

        stoneViews["P3"] = listOf(
            rootView.findViewById(ViewIds.id_p3_stone_1),
            rootView.findViewById(ViewIds.id_p3_stone_2),
            rootView.findViewById(ViewIds.id_p3_stone_3),
            rootView.findViewById(ViewIds.id_p3_stone_4)
        )

        stoneViews["P4"] = listOf(
            rootView.findViewById(ViewIds.id_p4_stone_1),
            rootView.findViewById(ViewIds.id_p4_stone_2),
            rootView.findViewById(ViewIds.id_p4_stone_3),
            rootView.findViewById(ViewIds.id_p4_stone_4)
        )

        diceViews["P1"] = rootView.findViewById(ViewIds.id_p1_dice)
        diceViews["P2"] = rootView.findViewById(ViewIds.id_p2_dice)
        diceViews["P3"] = rootView.findViewById(ViewIds.id_p3_dice)
        diceViews["P4"] = rootView.findViewById(ViewIds.id_p4_dice)

        turnArrowViews["P1"] = rootView.findViewById(ViewIds.id_p1_dice_turn_arrow)
        turnArrowViews["P2"] = rootView.findViewById(ViewIds.id_p2_dice_turn_arrow)
        turnArrowViews["P3"] = rootView.findViewById(ViewIds.id_p3_dice_turn_arrow)
        turnArrowViews["P4"] = rootView.findViewById(ViewIds.id_p4_dice_turn_arrow)

        progressBars["P1"] = rootView.findViewById(ViewIds.id_p1_progress_bar)
        progressBars["P2"] = rootView.findViewById(ViewIds.id_p2_progress_bar)
        progressBars["P3"] = rootView.findViewById(ViewIds.id_p3_progress_bar)
        progressBars["P4"] = rootView.findViewById(ViewIds.id_p4_progress_bar)

        // Arrows start hidden but keep wobbling; updateTurnIndicator makes only the current seat's
        // arrow visible.
        val turnArrowView1 = rootView.findViewById<ImageView>(ViewIds.id_p1_dice_turn_arrow)
        turnArrowView1.visibility = View.INVISIBLE
        GameUtils.wobbleView(turnArrowView1, 200, 0f, 20f)

        val turnArrowView2 = rootView.findViewById<ImageView>(ViewIds.id_p2_dice_turn_arrow)
        turnArrowView2.visibility = View.INVISIBLE
        GameUtils.wobbleView(turnArrowView2, 200, 0f, 20f)

        val turnArrowView3 = rootView.findViewById<ImageView>(ViewIds.id_p3_dice_turn_arrow)
        turnArrowView3.visibility = View.INVISIBLE
        GameUtils.wobbleView(turnArrowView3, 200, 0f, 20f)

        val turnArrowView4 = rootView.findViewById<ImageView>(ViewIds.id_p4_dice_turn_arrow)
        turnArrowView4.visibility = View.INVISIBLE
        GameUtils.wobbleView(turnArrowView4, 200, 0f, 20f)

        circularImageViews["P1"] = rootView.findViewById(ViewIds.id_p1_circular_image_view)
        circularImageViews["P2"] = rootView.findViewById(ViewIds.id_p2_circular_image_view)
        circularImageViews["P3"] = rootView.findViewById(ViewIds.id_p3_circular_image_view)
        circularImageViews["P4"] = rootView.findViewById(ViewIds.id_p4_circular_image_view)

        // Each seat's avatar is a text drawable of its own key.
        rootView.findViewById<ImageView>(ViewIds.id_p1_circular_image_view)
            .setImageDrawable("P1".toRandomColorTextDrawable(true))
        rootView.findViewById<ImageView>(ViewIds.id_p2_circular_image_view)
            .setImageDrawable("P2".toRandomColorTextDrawable(true))
        rootView.findViewById<ImageView>(ViewIds.id_p3_circular_image_view)
            .setImageDrawable("P3".toRandomColorTextDrawable(true))
        rootView.findViewById<ImageView>(ViewIds.id_p4_circular_image_view)
            .setImageDrawable("P4".toRandomColorTextDrawable(true))

        gameMapRef = rootView.findViewById(ViewIds.id_game_map)

        // Unused seats are hidden before the board is placed; setupBoard gives them no stones.
        hideUnusedPieces()

        // Board setup runs 500 ms after view creation and returns early if the fragment is
        // detached by then.
        handler.postDelayed(
            { setupBoard() }, 500
        )
    }

    /**
     * The arrow and the click listener go first, so a second tap cannot roll again while the 2 s
     * roll animation plays.
     */
    private fun rollDice(v: View) {
        turnArrowViews[currentTurnPlayerType]!!.visibility = View.INVISIBLE
        diceViews[currentTurnPlayerType]!!.setOnClickListener(null)
        diceResult = diceHelper.rollDice(currentTurnPlayerType, -1)
        parentActivity.viewModel.playSound(0)
        val imageView = (v as ImageView)
        // diceResult[1] must name an AnimatedVectorDrawable, or the cast on the next line throws.
        imageView.setImageDrawable(parentActivity.getDrawable(diceResult[1]))
        (imageView.drawable as AnimatedVectorDrawable).start()
        // rolling animation time
        handler.postDelayed(
            { handleDiceRolled(diceResult) }, 2_000
        )
    }

    /**
     * Shows the roll, computes the moves and either passes the turn, moves at once, or makes the
     * movable stones wait for a touch.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun handleDiceRolled(diceValues: IntArray) {
        if (!this.isThisFragmentAttached()) return
        // showing roll result as toast
        val toast = Toast.makeText(parentActivity, diceValues[0].toString(), Toast.LENGTH_SHORT)
        // The toast is centered at the dice's offset; the safe casts mean the size and rotation
        // changes are skipped when the toast has no TextView.
        val offset = GameUtils.getViewOffset(diceViews[currentTurnPlayerType]!!)
        toast.setGravity(Gravity.CENTER, offset.x, offset.y)
        val toastLayout = toast.view as? ViewGroup
        val toastTV = toastLayout?.getChildAt(0) as? TextView
        toastTV?.textSize = 20f

        when (currentTurnPlayerType) {
            "P1" -> {

            }
            "P2" -> {

            }
            "P3" -> {
                // Text for P3 and P4 is turned 180 degrees; P1 and P2 keep it upright.
                toastTV?.rotation = 180f
            }
            "P4" -> {
                toastTV?.rotation = 180f
            }
        }

        toast.show()
        stoneMoveInfoMap = BoardLayout.computeMoves(
            playerPieces,
            gameBoxList,
            diceValues,
            currentTurnPlayerType
        )

        if (stoneMoveInfoMap.isEmpty()) { // no moves possible
            // With no move the turn passes even after a six; the extra turn on six is only given
            // after a completed move.
            updateTurnIndicator(getNextPlayerType())
            return
        }

        // A single option is played at once with no touch needed.
        if (stoneMoveInfoMap.size == 1) {
            selectMove(stoneMoveInfoMap.keys.first())
        } else {
            // check if the moves are in same track position
            var count = 0
            // Counts the moves whose stone has the same position as the first move's stone.
            // Example: two stones both at position 5 give count 2 == size 2, so the first move is
            // taken without asking.
            var prevPos = -1
            stoneMoveInfoMap.entries.forEach {
                val currPos = it.value.stone.position
                if (prevPos == -1) prevPos = currPos
                if (prevPos == currPos) count += 1
            }
            if (count == stoneMoveInfoMap.size) {
                selectMove(stoneMoveInfoMap.keys.first())
                return
            }
            // Kept so onSelect can cancel the scale animations of all candidates.
            val shakeAnimations = mutableListOf<AnimatorSet?>()
            // On the first touch, all shakes are cancelled and every touch listener of the seat is
            // removed, so one touch selects exactly one move.
            val onSelect = { id: Int ->
                shakeAnimations.forEach {
                    it?.cancel()
                }
                shakeAnimations.clear()
                playerPieces[currentTurnPlayerType]!!.forEach {
                    it.imageView.setOnTouchListener(null)
                }
                BoardLayout.resetStoneAnimations(playerPieces[currentTurnPlayerType]!!)
                selectMove(id)
            }
            // set listeners
            playerPieces[currentTurnPlayerType]!!.forEach {
                // Only stones that have a move get a listener; it fires on any touch event and
                // consumes it by returning true.
                if (stoneMoveInfoMap.containsKey(it.id)) {
                    it.imageView.setOnTouchListener { _, _ ->
                        onSelect(it.id)
                        true
                    }
                    // Scales each movable stone to 1.8 with 100 ms timing, to mark which ones can
                    // be picked.
                    val shakeAnimation = GameUtils.scaleAnimation(
                        it.imageView,
                        100, 1.8f, 1.8f
                    )
                    ((it.imageView.drawable) as AnimatedVectorDrawable).start()
                    shakeAnimations.add(shakeAnimation)
                }
            }
        }
    }

    /**
     * Moves a view to (newX, newY) with X and Y animated together. With killMode false it walks
     * selectedStoneMoveInfo one point per call; with killMode true it slides a captured stone
     * home, and when that ends the killer's seat gets another turn.
     */
    private fun animateStone(
        image: ImageView,
        newX: Float,
        newY: Float,
        duration: Int,
        killMode: Boolean,
    ) {
        val translateX = ObjectAnimator.ofFloat(image, View.X, newX)
        translateX.duration = duration.toLong()
        translateX.interpolator = AccelerateDecelerateInterpolator()
        val translateY = ObjectAnimator.ofFloat(image, View.Y, newY)
        translateY.duration = duration.toLong()
        translateY.interpolator = AccelerateDecelerateInterpolator()
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(translateX, translateY)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                // Sound 2 only marks the start of a kill slide; sound 1 plays at the end of every
                // step.
                if (killMode && this@OfflineGameFragment.isThisFragmentAttached()) parentActivity.viewModel.playSound(2)
            }

            override fun onAnimationEnd(animator: Animator) {
                if (!this@OfflineGameFragment.isThisFragmentAttached()) return
                parentActivity.viewModel.playSound(1)
                if (killMode) {
                    updateTurnIndicator(currentTurnPlayerType)
                } else {
                    // Drops the point just reached; an empty list means the stone has arrived.
                    selectedStoneMoveInfo.movablePoints.removeAt(0)
                    if (selectedStoneMoveInfo.movablePoints.isEmpty()) {
                        if (selectedStoneMoveInfo.moveType == MoveType.KILL_MOVE) {
                            // deliver kill
                            val killedStone = selectedStoneMoveInfo.target.stone!!
                            selectedStoneMoveInfo.apply()
                            killedStone.also {
                                // The captured stone goes to its seat's first track box and is
                                // reset to number 1, linked both ways as in setupBoard, and marked
                                // DEAD.
                                val startBoxIndex = BoardLayout.getTrackIndex(it.player, 1) - 1
                                val point = gameBoxList[startBoxIndex].occupant
                                point.stone = it
                                it.number = 1
                                it.spot = point
                                it.state = StoneState.DEAD
                                 // The kill slide takes 1500 ms, or 1000 in fastMode; its end
                                 // calls updateTurnIndicator for the same seat whatever the dice
                                 // showed.
                                 animateStone(
                                    killedStone.imageView,
                                    point.point.x.toFloat(),
                                    point.point.y.toFloat(),
                                    if (fastMode) 1000 else 1500,
                                     true
                                )
                            }
                        } else {
                            selectedStoneMoveInfo.apply()
                            // play sound
                            if (selectedStoneMoveInfo.moveType == MoveType.SAFE_MOVE) {
                                // Sound 6 for a SAFE_MOVE, 7 for a WIN_MOVE; other move types get
                                // only the step sound.
                                parentActivity.viewModel.playSound(6)
                            } else if (selectedStoneMoveInfo.moveType == MoveType.WIN_MOVE) {
                                parentActivity.viewModel.playSound(7)
                            }
                            // check game over
                            if (selectedStoneMoveInfo.moveType == MoveType.WIN_MOVE) {
                                // isGameOver runs only after a WIN_MOVE; when it returns true the
                                // result dialog replaces the next turn.
                                if (isGameOver()) {
                                    showRankingDialog()
                                    return
                                }
                            }
                            // show turn indicator; a six keeps the turn unless the mover has just
                            // finished
                            if (diceResult[0] == 6 && !finishedPlayers.contains(currentTurnPlayerType)) {
                                updateTurnIndicator(currentTurnPlayerType)
                            } else {
                                val nextTurnPlayerType = getNextPlayerType()
                                updateTurnIndicator(nextTurnPlayerType)
                            }
                        }
                    } else {
                        // Next step on the same view: 300 ms, or 100 in fastMode.
                        animateStone(
                            image, selectedStoneMoveInfo.movablePoints[0].x.toFloat(), selectedStoneMoveInfo.movablePoints[0].y.toFloat(), if (fastMode) 100 else 300, false
                        )
                    }

                }
            }
            // Cancelling is not handled; onSelect cancels only the shake animations.
            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

        })
        animatorSet.start()
    }

    /**
     * Tests whether all four of the current seat's stones have number 40 and, if so, marks the
     * seat finished: its controls are hidden, it joins finishedPlayers, and sound 3 and confetti
     * play. It then reports whether only one seat is left.
     */
    private fun isGameOver(): Boolean {
        val winner = playerPieces[currentTurnPlayerType]!!
        // A player is finished only when all four stones have number 40. Only then are its
        // controls hidden and its seat added to finishedPlayers. A WIN_MOVE by a single stone only
        // reaches onStoneFinished.
        if (winner[0].number == 40 && winner[1].number == 40 && winner[2].number == 40 && winner[3].number == 40) {

            listOf(
                diceViews[currentTurnPlayerType],
                turnArrowViews[currentTurnPlayerType],
                progressBars[currentTurnPlayerType]
            ).forEach {
                it?.visibility = View.INVISIBLE
            }

            finishedPlayers.add(currentTurnPlayerType)
            parentActivity.viewModel.playSound(3)
            parentActivity.showPlayerConfetti(currentTurnPlayerType)
        }
        parentActivity.viewModel.onStoneFinished()
        // The game ends when exactly one player is left unfinished: 1 of 2, 2 of 3 or 3 of 4 seats
        // in finishedPlayers.
        if (numOfPlayers == 2 && finishedPlayers.size == 1) return true
        if (numOfPlayers == 3 && finishedPlayers.size == 2) return true
        if (numOfPlayers == 4 && finishedPlayers.size == 3) return true
        return false
    }

    /**
     * parentActivity is only set for a ContainerActivity host; with any other host, later uses of
     * it throw UninitializedPropertyAccessException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is ContainerActivity) this.parentActivity = context
    }

    /**
     * Nothing is released here; the runnables still posted on handler each hit an
     * isThisFragmentAttached check in the method they call.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
