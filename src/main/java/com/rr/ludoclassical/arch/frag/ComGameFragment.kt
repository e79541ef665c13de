/*
 * Runs a single-player match on one board between a human seat and a computer seat, from board
 * setup through dice rolls and stone moves to the result dialog. onViewCreated gathers each seat's
 * views into maps keyed by player, and a delayed setupGame places four stones per seat and creates
 * the dice roller and the move selector. updateTurnUi either lets the human tap their dice or
 * schedules a computer roll, and both paths lead to onDiceRolled, which picks a move itself, asks
 * the selector, or waits for a stone tap. selectStoneMove then starts a chain in animateStone that
 * steps one point per animation before applying the move and choosing the next turn. Shared state
 * (currentTurnPlayerType, diceResult, stoneMoveInfoMap, selectedStoneMoveInfo) passes between
 * these steps, and delayed steps go through one handler that is cleared in onDestroyView.
 */
package com.rr.ludoclassical.arch.frag

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.net.Uri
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
import androidx.lifecycle.Observer
import app.view.ViewIds
import app.game.board.GameStone
import app.game.board.PointOccupancy
import app.game.board.StoneMove
import app.game.state.MoveType
import app.game.state.StoneState
import app.chat.dialog.DiceRoller
import app.chat.dialog.GameWonDialog
import app.chat.dialog.MoveSelector
import app.chat.dialog.RatingDialog
import app.board.BoardLayout
import app.board.GameUtils
import app.board.ext_sp_getIsRatingDenied
import app.board.isThisFragmentAttached
import app.board.navigateSafe
import app.board.keepScreenOn
import app.board.showAlertDialog
import com.google.android.material.textview.MaterialTextView
import com.rr.ludoclassical.arch.activity.ContainerActivity
import com.rr.ludoclassical.config.GlideApp
import com.rr.ludolite.R

class ComGameFragment : Fragment() {

    /**
     * Track position used to find each player's starting box through BoardLayout.getTrackIndex,
     * and the number a captured stone is reset to.
     */
    private val startingTrackPosition = 1

    /**
     * These keys index every per-player map here and are passed to BoardLayout and DiceRoller, so
     * they must match what those helpers expect.
     */
    private val humanPlayer = "P1"
    private val computerPlayer = "P3"

    private lateinit var parentActivity: ContainerActivity
    private lateinit var gameMapView: View

    /**
     * Written at the top of updateTurnUi and read by dice handling, move completion and the result
     * dialog; it is lateinit, so it must not be read before the first turn starts.
     */
    private lateinit var currentTurnPlayerType: String

    private lateinit var gameBoxList: List<PointOccupancy>

    private lateinit var diceHelper: DiceRoller

    private lateinit var aiHelper: MoveSelector

    /**
     * Index 0 holds the face value shown in the toast and checked for a six, while index 1 is used
     * as the drawable resource for the dice animation.
     */
    private lateinit var diceResult: IntArray

    private var isFastMode = false

    /**
     * Rebuilt on every roll and keyed by stone id; the tap handlers and selectStoneMove look moves
     * up by that id.
     */
    private lateinit var stoneMoveInfoMap: Map<Int, StoneMove>
    /**
     * Its movablePoints list is consumed from the front, one point per finished step animation.
     */
    private lateinit var selectedStoneMoveInfo: StoneMove

    /**
     * Views are fixed once the view is created, while the GameStone lists in stonesByPlayer are
     * replaced on every setupGame, including a rematch.
     */
    private val stoneViewsByPlayer: MutableMap<String, List<ImageView>> = mutableMapOf()
    private val stonesByPlayer: MutableMap<String, MutableList<GameStone>> = mutableMapOf()

    private val diceViewsByPlayer: MutableMap<String, ImageView> = mutableMapOf()
    /**
     * Only the human seat gets an arrow, so the arrow loops and rollDice only ever touch the P1
     * entry.
     */
    private val diceTurnArrowsByPlayer: MutableMap<String, ImageView> = mutableMapOf()
    private val progressBarsByPlayer: MutableMap<String, ProgressBar> = mutableMapOf()

    private val avatarViewsByPlayer: MutableMap<String, ImageView> = mutableMapOf()

    /**
     * Every delayed step is posted here, so onDestroyView can drop all of them with one call.
     */
    private val handler = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        return inflater.inflate(R.layout.fragment_com_game, container, false)
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)

        registerBackPressHandler()
        // Relies on onAttach having assigned parentActivity, which happens only when the host is a
        // ContainerActivity.
        parentActivity.keepScreenOn(true)

        stoneViewsByPlayer[humanPlayer] = listOf(
            requireView().findViewById(ViewIds.id_p1_stone_1),
            requireView().findViewById(ViewIds.id_p1_stone_2),
            requireView().findViewById(ViewIds.id_p1_stone_3),
            requireView().findViewById(ViewIds.id_p1_stone_4)
        )

        stoneViewsByPlayer[computerPlayer] = listOf(
            requireView().findViewById(ViewIds.id_p3_stone_1),
            requireView().findViewById(ViewIds.id_p3_stone_2),
            requireView().findViewById(ViewIds.id_p3_stone_3),
            requireView().findViewById(ViewIds.id_p3_stone_4)
        )

        diceViewsByPlayer[humanPlayer] = requireView().findViewById(ViewIds.id_p1_dice)
        diceViewsByPlayer[computerPlayer] = requireView().findViewById(ViewIds.id_p3_dice)

        diceTurnArrowsByPlayer[humanPlayer] = requireView().findViewById(ViewIds.id_p1_dice_turn_arrow)

        progressBarsByPlayer[humanPlayer] = requireView().findViewById(ViewIds.id_p1_progress_bar)
        progressBarsByPlayer[computerPlayer] = requireView().findViewById(ViewIds.id_p3_progress_bar)

        // Same view as the human arrow entry in the map; it stays hidden until the human's turn,
        // and its wobble is set up once here.
        val player1DiceArrowImageView = requireView().findViewById<ImageView>(ViewIds.id_p1_dice_turn_arrow)
        player1DiceArrowImageView.visibility = View.INVISIBLE
        GameUtils.wobbleView(player1DiceArrowImageView, 200, 0f, 20f)

        avatarViewsByPlayer[humanPlayer] = requireView().findViewById(ViewIds.id_p1_circular_image_view)
        avatarViewsByPlayer[computerPlayer] = requireView().findViewById(ViewIds.id_p3_circular_image_view)

        gameMapView = requireView().findViewById(ViewIds.id_game_map)

        // Bound to the view lifecycle, so the human avatar reloads each time the URI changes and
        // stops updating when the view is destroyed.
        parentActivity.viewModel.playerPhotoUri.observe(viewLifecycleOwner,
        Observer<Uri> { uri ->
            GlideApp.with(this)
                    .load(uri)
                    .placeholder(R.drawable.ic_user)
                    .circleCrop()
                    .into(requireView().findViewById<ImageView>(ViewIds.id_p1_circular_image_view))
        })

        val player2NameMaterialTextView = requireView().findViewById<MaterialTextView>(ViewIds.id_p3_name)
        player2NameMaterialTextView.text = parentActivity.getString(R.string.com)
        val player2AvatarImageView = requireView().findViewById<ImageView>(ViewIds.id_p3_circular_image_view)
        GlideApp.with(this)
                .load(R.drawable.ic_computer)
                .placeholder(R.drawable.ic_computer)
                .circleCrop()
                .into(player2AvatarImageView)

        // Board setup runs 500 ms later on the shared handler, so it is dropped if the view is
        // destroyed first.
        handler.postDelayed({
            setupGame()
        }, 500)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ContainerActivity) parentActivity = context
    }

    /**
     * Adds a back-press callback tied to the view lifecycle that asks for confirmation before the
     * player leaves.
     */
    private fun registerBackPressHandler() {
        val onBackPressedCallback = object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!this@ComGameFragment.isThisFragmentAttached()) return

                parentActivity.showAlertDialog(
                        parentActivity.getString(R.string.leave_game),
                        parentActivity.getString(R.string.leave_game_msg),
                        {
                            parentActivity.viewModel.stopSounds()
                            // The callback removes itself before dispatching back again; otherwise
                            // the dispatch would reach this callback and reopen the dialog instead
                            // of leaving.
                            remove()
                            requireActivity().onBackPressedDispatcher.onBackPressed() },
                        {})
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
    }

    /**
     * Also used by the rematch action: it builds fresh stone lists and boxes and moves every stone
     * view back, so no move state carries over.
     */
    private fun setupGame() {
        if (!this.isThisFragmentAttached()) return

        stonesByPlayer[humanPlayer] = ArrayList(4)
        stonesByPlayer[computerPlayer] = ArrayList(4)

        gameBoxList = BoardLayout.buildBoxes(
                gameMapView,
                stoneViewsByPlayer[humanPlayer]!![0])

        // The result is treated as 1-based, hence the "- 1" when indexing gameBoxList.
        val startingTrackIndexP1 = BoardLayout.getTrackIndex(humanPlayer, startingTrackPosition)
        val startingTrackIndexP3 = BoardLayout.getTrackIndex(computerPlayer, startingTrackPosition)

        // The starting box's spots list must hold at least four entries, one for each stone index
        // from 0 to 3.
        val startingPointsByPlayer = mapOf(
            humanPlayer to gameBoxList[startingTrackIndexP1 - 1].spots,
            computerPlayer to gameBoxList[startingTrackIndexP3 - 1].spots)

        // Stone i of both players is placed in the same pass, and the stone at list index i is the
        // one linked to spots[i].
        for (i in 0..3) {
            for ((playerType, startingPoints) in startingPointsByPlayer) {
                stoneViewsByPlayer[playerType]!![i].x = startingPoints[i].point.x.toFloat()
                stoneViewsByPlayer[playerType]!![i].y = startingPoints[i].point.y.toFloat()
                stonesByPlayer[playerType]!!.add(
                        GameStone(i + 1, stoneViewsByPlayer[playerType]!![i], playerType, 1))
                val gamePoint = startingPoints[i]

                // Links run both ways, spot to stone and stone to spot; the capture handling in
                // animateStone keeps both sides in step in the same way.
                gamePoint.stone = stonesByPlayer[playerType]!![i]
                stonesByPlayer[playerType]!![i].spot = gamePoint
            }
        }

        // Both helpers are rebuilt against the new lists and boxes, so a rematch never uses state
        // from the previous board.
        diceHelper = DiceRoller(stonesByPlayer)
        aiHelper = MoveSelector(gameBoxList)

        // The human always takes the first turn, half a second after setup.
        handler.postDelayed({
            updateTurnUi(humanPlayer)
        }, 500)
    }

    /**
     * Reached only when the player who just moved has finished all four stones, so
     * currentTurnPlayerType is the winner; only a human win adds 25 to the score.
     */
    private fun showResultDialog() {
        if (!this.isThisFragmentAttached()) return

        if (currentTurnPlayerType == humanPlayer) parentActivity.viewModel.addScore(25)

        val gameWonDialog = GameWonDialog(parentActivity)
        gameWonDialog.setGameStartMode("SINGLE_PLAYER")
        gameWonDialog.setWinner(currentTurnPlayerType == humanPlayer)
        gameWonDialog.setHomeAction {
            // After a human win the rating dialog is offered unless rating was denied; in every
            // other case sounds are stopped before going home.
            if (currentTurnPlayerType == humanPlayer && !parentActivity.ext_sp_getIsRatingDenied()) {
                RatingDialog(parentActivity).showRatingDialog()
            } else {
                parentActivity.viewModel.stopSounds()
            }
            navigateSafe(ComGameFragmentDirections.actionComGameFragmentToHomeFragment())
        }
        gameWonDialog.setRematchAction {
            parentActivity.viewModel.stopSounds()
            // Rematch rebuilds the board and hands the first turn to the human again.
            setupGame()
        }
        gameWonDialog.show()
    }

    /**
     * True only when each of the current player's four stones has number 40; it reads indices 0 to
     * 3 directly, so each list must hold exactly four stones.
     */
    private fun hasAllStonesFinished() =
            stonesByPlayer[currentTurnPlayerType]!![0].number == 40 &&
            stonesByPlayer[currentTurnPlayerType]!![1].number == 40 &&
            stonesByPlayer[currentTurnPlayerType]!![2].number == 40 &&
            stonesByPlayer[currentTurnPlayerType]!![3].number == 40

    private fun updateTurnUi(playerType: String) {
        // The turn is recorded before the attachment check, so the state stays current even when
        // no UI is updated.
        currentTurnPlayerType = playerType

        if (!this.isThisFragmentAttached()) return

        // The progress bar shows only on the seat whose turn it is.
        for ((playerTypeKey, progressBar) in progressBarsByPlayer) {
            progressBar.visibility = if (playerTypeKey == currentTurnPlayerType) { View.VISIBLE } else { View.INVISIBLE }
        }

        if (currentTurnPlayerType == humanPlayer) {
            for ((playerTypeKey, diceTurnArrowImageView) in diceTurnArrowsByPlayer) {
                diceTurnArrowImageView.visibility = if (playerTypeKey == currentTurnPlayerType) { View.VISIBLE } else { View.INVISIBLE }
            }

            for ((playerTypeKey, diceImageView) in diceViewsByPlayer) {
                if (playerTypeKey == currentTurnPlayerType) {
                    diceImageView.setOnClickListener { view -> rollDice(view) }
                } else {
                    diceImageView.setOnClickListener(null)
                }
            }
        } else {
            // The computer's dice needs no listener change, because rollDice already removed the
            // human's listener; the computer rolls one second later.
            handler.postDelayed(
                { showAiDiceRoll(diceHelper.rollDice(currentTurnPlayerType, -1)) },
                1000)
        }
    }

    /**
     * Handles a tap on the human's dice; the arrow and click listener are removed first, so a
     * second tap cannot roll again during the two-second animation.
     */
    private fun rollDice(view: View) {
        diceTurnArrowsByPlayer[currentTurnPlayerType]!!.visibility = View.INVISIBLE
        diceViewsByPlayer[currentTurnPlayerType]!!.setOnClickListener(null)
        diceResult = diceHelper.rollDice(currentTurnPlayerType, -1)
        parentActivity.viewModel.playSound(0)
        val diceImageView = view as ImageView
        diceImageView.setImageDrawable(parentActivity.getDrawable(diceResult[1]))
        // The cast assumes the drawable at diceResult[1] is an AnimatedVectorDrawable; any other
        // drawable type throws here.
        val animatedVectorDrawable = diceImageView.drawable as AnimatedVectorDrawable
        animatedVectorDrawable.start()
        handler.postDelayed({ onDiceRolled(diceResult) }, 2000)
    }

    /**
     * Computer counterpart of rollDice, using a value that was already rolled and finding the P3
     * dice view by id instead of through the map.
     */
    private fun showAiDiceRoll(diceValues: IntArray) {
        parentActivity.viewModel.playSound(0)
        diceResult = diceValues
        val player2DiceImageView = requireView().findViewById<ImageView>(ViewIds.id_p3_dice)
        player2DiceImageView.setImageDrawable(parentActivity.getDrawable(diceResult[1]))
        val animatedVectorDrawable = player2DiceImageView.drawable as AnimatedVectorDrawable
        animatedVectorDrawable.start()
        handler.postDelayed({ onDiceRolled(diceResult) }, 2000)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onDiceRolled(diceValues: IntArray) {
        if (!this.isThisFragmentAttached()) return

        val toast = Toast.makeText(parentActivity,
            "${diceValues[0]}", Toast.LENGTH_SHORT)
        val viewLocation = GameUtils.getViewOffset(diceViewsByPlayer[currentTurnPlayerType]!!)
        toast.setGravity(Gravity.CENTER, viewLocation.x, viewLocation.y)
        // The safe casts leave the text size unchanged when the toast has no view of its own.
        val toastLayout = toast.view as? ViewGroup
        val toastTV = toastLayout?.getChildAt(0) as? TextView
        toastTV?.textSize = 20f
        toast.show()

        stoneMoveInfoMap = BoardLayout.computeMoves(stonesByPlayer, gameBoxList, diceValues, currentTurnPlayerType)

        // With no legal move the turn passes to the opponent, even on a six.
        if (stoneMoveInfoMap.isEmpty()) {
            updateTurnUi(getOpponentType(currentTurnPlayerType))
            return
        }

        if (stoneMoveInfoMap.size == 1) {
            selectStoneMove(stoneMoveInfoMap.keys.first())
            return
        }

        // Counts the moves whose stone shares the first stone's position; with positions 5 and 5
        // the count is 2, which equals the size, so the first key is taken, while 5 and 9 give a
        // count of 1 and a real choice.
        var stonePositionEqualMove = 0
        var positionNumberEqualMove = -1
        for ((_, move) in stoneMoveInfoMap) {
            val stonePositionNumber = move.stone.position
            if (positionNumberEqualMove == -1) {
                positionNumberEqualMove = stonePositionNumber
            }
            if (positionNumberEqualMove == stonePositionNumber) stonePositionEqualMove++
        }

        if (stonePositionEqualMove == stoneMoveInfoMap.size) {
            selectStoneMove(stoneMoveInfoMap.keys.first())
            return
        }

        // AI
        if (currentTurnPlayerType == computerPlayer) {
            // The chosen id must be a key of the map, because selectStoneMove throws for an
            // unknown id.
            selectStoneMove(aiHelper.chooseStone(stoneMoveInfoMap))
            return
        }

        // Human choice: each movable stone is enlarged and gets a touch listener, and the first
        // touch undoes all highlights and listeners before the move starts.
        val avdStoneAnimatorSets = ArrayList<AnimatorSet?>()
        val onStoneTouchListener = { stoneNumber: Int ->
            // remove all onTouch listener and animation
            for (animatorSet in avdStoneAnimatorSets) animatorSet?.cancel()
            avdStoneAnimatorSets.clear()
            for (stone in stonesByPlayer[currentTurnPlayerType]!!) stone.imageView.setOnTouchListener(null)
            BoardLayout.resetStoneAnimations(stonesByPlayer[currentTurnPlayerType]!!)

            selectStoneMove(stoneNumber)
        }

        // add onTouch event listener to player's stones
        for (stone in stonesByPlayer[currentTurnPlayerType]!!) {
            if (stoneMoveInfoMap.containsKey(stone.id)) {
                // Returning true consumes the touch; because the listeners are removed at once,
                // later events of the same gesture select nothing.
                stone.imageView.setOnTouchListener { _, _ ->
                    onStoneTouchListener(stone.id)
                    true
                }

                // scale animation
                val animatorSet = GameUtils.scaleAnimation(stone.imageView, 100, 1.8f, 1.8f)
                // The cast requires each stone view to hold an AnimatedVectorDrawable.
                val drawable = stone.imageView.drawable as AnimatedVectorDrawable
                drawable.start()
                avdStoneAnimatorSets.add(animatorSet)
            }
        }
    }

    /**
     * Throws IllegalStateException when the id has no computed move, then starts the step chain
     * toward the first point at 300 ms.
     */
    private fun selectStoneMove(stoneNumber: Int) {
        selectedStoneMoveInfo = stoneMoveInfoMap[stoneNumber] ?: throw IllegalStateException(" not match")
        val stoneNewPoint = selectedStoneMoveInfo.movablePoints[0]
        animateStone(
            selectedStoneMoveInfo.stone.imageView,
            stoneNewPoint.x.toFloat(),
            stoneNewPoint.y.toFloat(),
            300,
            false)
    }

    /**
     * Moves the view to (newX, newY) with X and Y animators played together; the listener then
     * either finishes a capture or continues the step chain.
     */
    private fun animateStone(view: ImageView, newX: Float, newY: Float, duration: Int, isFinalMove: Boolean) {
        val animX = ObjectAnimator.ofFloat(view, View.X, newX)
        animX.duration = duration.toLong()
        animX.interpolator = AccelerateDecelerateInterpolator()

        val animY = ObjectAnimator.ofFloat(view, View.Y, newY)
        animY.duration = duration.toLong()
        animY.interpolator = AccelerateDecelerateInterpolator()

        val animatorSet = AnimatorSet()

        animatorSet.playTogether(animX, animY)

        animatorSet.addListener(object: Animator.AnimatorListener {

            override fun onAnimationStart(animator: Animator) {
                // Only the final animation, where a captured stone returns home, plays sound 2
                // when it starts.
                if (!isFinalMove) return
                if (!this@ComGameFragment.isThisFragmentAttached()) return

                parentActivity.viewModel.playSound(2)
            }

            override fun onAnimationRepeat(animator: Animator) {}

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) {
                // If the fragment is detached the chain stops here, and no further turn is
                // started.
                if (!this@ComGameFragment.isThisFragmentAttached()) return

                parentActivity.viewModel.playSound(1)
                // The final animation follows a capture, so the capturing player keeps the turn.
                if (isFinalMove) {
                    updateTurnUi(currentTurnPlayerType)
                } else {
                    // Moves stone only one point per animation
                    selectedStoneMoveInfo.movablePoints.removeAt(0)
                    if (selectedStoneMoveInfo.movablePoints.isEmpty()) {
                        if (selectedStoneMoveInfo.moveType == MoveType.KILL_MOVE) {
                            // The captured stone is read from the target spot before apply() runs
                            // the move, then linked to a spot of its owner's starting box.
                            val target = selectedStoneMoveInfo.target.stone!!
                            selectedStoneMoveInfo.apply()
                            val targetNewPosition = gameBoxList[BoardLayout.getTrackIndex(target.player, startingTrackPosition) - 1].occupant

                            // the killed stone goes back to its starting point
                            targetNewPosition.stone = target
                            // The captured stone returns to track position 1 marked DEAD, and its
                            // slide home is the final animation.
                            target.number = startingTrackPosition
                            target.spot = targetNewPosition
                            target.state = StoneState.DEAD
                            val startingPoint = targetNewPosition.point

                            animateStone(target.imageView, startingPoint.x.toFloat(), startingPoint.y.toFloat(),
                                if (isFastMode) { 1_000 } else { 1_500 }, true)
                        } else {
                            selectedStoneMoveInfo.apply()
                            if (selectedStoneMoveInfo.moveType == MoveType.SAFE_MOVE) {
                                parentActivity.viewModel.playSound(6)
                            } else if (selectedStoneMoveInfo.moveType == MoveType.WIN_MOVE) parentActivity.viewModel.playSound(7)
                            // Only a WIN_MOVE that completes all four stones ends the game, and
                            // returning here means no further turn is scheduled.
                            if (selectedStoneMoveInfo.moveType == MoveType.WIN_MOVE && hasAllStonesFinished()) {
                                showResultDialog()
                                return
                            }
                            // A six gives the same player another roll; any other value passes the
                            // turn.
                            if (diceResult[0] == 6) {
                                updateTurnUi(currentTurnPlayerType)
                            } else {
                                updateTurnUi(getOpponentType(currentTurnPlayerType))
                            }
                        }
                    } else {
                        // Later steps use 100 ms in fast mode and 300 ms otherwise.
                        val stoneNewPoint = selectedStoneMoveInfo.movablePoints[0]
                        animateStone(view, stoneNewPoint.x.toFloat(), stoneNewPoint.y.toFloat(), if (isFastMode) { 100 } else { 300 }, false)
                    }
                }
            }
        })
        animatorSet.start()
    }

    /**
     * Swaps between the two seats.
     */
    private fun getOpponentType(currentPlayer: String): String {
        // Any value other than humanPlayer maps to humanPlayer.
        return if (currentPlayer == humanPlayer) { computerPlayer } else { humanPlayer }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops every pending setup, roll and dice-result callback; running animators are not
        // handler callbacks and rely on their own attachment checks.
        handler.removeCallbacksAndMessages(null)
    }

}
