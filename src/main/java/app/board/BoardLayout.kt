/*
 * Maps a four-player race board, defined on a fixed 400 x 400 grid, onto the screen and works out
 * each stone's possible moves. buildBoxes scales every square's centre, plus extra offsets for
 * shared squares, to the current board view size and returns 56 occupancy boxes ordered by square
 * number. computeMoves reads those boxes by index (square - 1), using getTrackIndex to turn a
 * player's step count into a square number. buildBoxes uses the views' current width and height,
 * so it only gives useful spots once both views have been measured. resetStoneAnimations stops the
 * stone drawables and resets their scale.
 */
package app.board

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.AnimatedVectorDrawable
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import app.game.board.BoardPoint
import app.game.board.BoardSpot
import app.game.board.GameStone
import app.game.board.PointOccupancy
import app.game.board.StoneMove
import app.game.state.MoveType
import app.game.state.StoneState

/**
 * Holds only immutable tables and functions without their own state, so every call depends only on
 * its arguments and the views passed in.
 */
object BoardLayout {

    // Board square centres on a 400 x 400 grid, keyed by square number
    private val squareCoordinates = mapOf(
        1 to BoardPoint(166, 370),
        2 to BoardPoint(166, 336),
        3 to BoardPoint(166, 302),
        4 to BoardPoint(166, 268),
        5 to BoardPoint( 132, 234),
        6 to BoardPoint( 98, 234),
        7 to BoardPoint( 64, 234),
        8 to BoardPoint( 30, 234),
        9 to BoardPoint( 30, 200),
        10 to BoardPoint(30, 166),
        11 to BoardPoint(64, 166),
        12 to BoardPoint(98, 166),
        13 to BoardPoint(132, 166),
        14 to BoardPoint( 166, 132),
        15 to BoardPoint( 166, 98),
        16 to BoardPoint( 166, 64),
        17 to BoardPoint( 166, 30),
        18 to BoardPoint( 200, 30),
        19 to BoardPoint( 234, 30),
        20 to BoardPoint( 234, 64),
        21 to BoardPoint( 234, 98),
        22 to BoardPoint( 234, 132),
        23 to BoardPoint( 268, 166),
        24 to BoardPoint( 302, 166),
        25 to BoardPoint( 336, 166),
        26 to BoardPoint( 370, 166),
        27 to BoardPoint(370, 200),
        28 to BoardPoint(370, 234),
        29 to BoardPoint(336, 234),
        30 to BoardPoint( 302, 234),
        31 to BoardPoint( 268, 234),
        32 to BoardPoint( 234, 268),
        33 to BoardPoint( 234, 302),
        34 to BoardPoint( 234, 336),
        35 to BoardPoint( 234, 370),
        36 to BoardPoint( 200, 370),
        37 to BoardPoint( 81, 319),
        38 to BoardPoint(200, 336),
        39 to BoardPoint(200, 302),
        40 to BoardPoint(200, 268),
        41 to BoardPoint(200, 225),
        42 to BoardPoint( 81, 81),
        43 to BoardPoint(64, 200),
        44 to BoardPoint(98, 200),
        45 to BoardPoint(132, 200),
        46 to BoardPoint(166, 200),
        47 to BoardPoint( 319, 81),
        48 to BoardPoint(200, 64),
        49 to BoardPoint(200, 98),
        50 to BoardPoint(200, 132),
        51 to BoardPoint(200, 174),
        52 to BoardPoint( 319, 319),
        53 to BoardPoint(336, 200),
        54 to BoardPoint(302, 200),
        55 to BoardPoint(268, 200),
        56 to BoardPoint(225, 200)

    )

    // Each track maps a player's step (1..40) to a board square number
    private val p1Track = mapOf(
        1 to 37,
        2 to 2,
        3 to 3,
        4 to 4,
        5 to 5,
        6 to 6,
        7 to 7,
        8 to 8,
        9 to 9,
        10 to 10,
        11 to 11,
        12 to 12,
        13 to 13,
        14 to 14,
        15 to 15,
        16 to 16,
        17 to 17,
        18 to 18,
        19 to 19,
        20 to 20,
        21 to 21,
        22 to 22,
        23 to 23,
        24 to 24,
        25 to 25,
        26 to 26,
        27 to 27,
        28 to 28,
        29 to 29,
        30 to 30,
        31 to 31,
        32 to 32,
        33 to 33,
        34 to 34,
        35 to 35,
        36 to 36,
        37 to 38,
        38 to 39,
        39 to 40,
        40 to 41
    )

    /**
     * P2 enters at quad square 52, goes round the outer ring from square 29, wraps from 36 to 1 at
     * step 10, and ends in the column 53..56.
     */
    private val p2Track = mapOf(
        1 to 52,
        2 to 29,
        3 to 30,
        4 to 31,
        5 to 32,
        6 to 33,
        7 to 34,
        8 to 35,
        9 to 36,
        10 to 1,
        11 to 2,
        12 to 3,
        13 to 4,
        14 to 5,
        15 to 6,
        16 to 7,
        17 to 8,
        18 to 9,
        19 to 10,
        20 to 11,
        21 to 12,
        22 to 13,
        23 to 14,
        24 to 15,
        25 to 16,
        26 to 17,
        27 to 18,
        28 to 19,
        29 to 20,
        30 to 21,
        31 to 22,
        32 to 23,
        33 to 24,
        34 to 25,
        35 to 26,
        36 to 27,
        37 to 53,
        38 to 54,
        39 to 55,
        40 to 56
    )

    /**
     * P3 enters at 47, starts the ring at square 20, wraps to square 1 at step 19, and ends in the
     * column 48..51.
     */
    private val p3Track = mapOf(
        1 to 47,
        2 to 20,
        3 to 21,
        4 to 22,
        5 to 23,
        6 to 24,
        7 to 25,
        8 to 26,
        9 to 27,
        10 to 28,
        11 to 29,
        12 to 30,
        13 to 31,
        14 to 32,
        15 to 33,
        16 to 34,
        17 to 35,
        18 to 36,
        19 to 1,
        20 to 2,
        21 to 3,
        22 to 4,
        23 to 5,
        24 to 6,
        25 to 7,
        26 to 8,
        27 to 9,
        28 to 10,
        29 to 11,
        30 to 12,
        31 to 13,
        32 to 14,
        33 to 15,
        34 to 16,
        35 to 17,
        36 to 18,
        37 to 48,
        38 to 49,
        39 to 50,
        40 to 51
    )
    /**
     * P4 enters at 42, starts the ring at 11, wraps to square 1 at step 28, and ends in the column
     * 43..46.
     */
    private val p4Track = mapOf(
        1 to 42,
        2 to 11,
        3 to 12,
        4 to 13,
        5 to 14,
        6 to 15,
        7 to 16,
        8 to 17,
        9 to 18,
        10 to 19,
        11 to 20,
        12 to 21,
        13 to 22,
        14 to 23,
        15 to 24,
        16 to 25,
        17 to 26,
        18 to 27,
        19 to 28,
        20 to 29,
        21 to 30,
        22 to 31,
        23 to 32,
        24 to 33,
        25 to 34,
        26 to 35,
        27 to 36,
        28 to 1,
        29 to 2,
        30 to 3,
        31 to 4,
        32 to 5,
        33 to 6,
        34 to 7,
        35 to 8,
        36 to 9,
        37 to 43,
        38 to 44,
        39 to 45,
        40 to 46
    )

    /**
     * Step 2 of each track (2, 29, 20, 11) is in this list, so the square a stone first moves to
     * can hold several stones side by side.
     */
    val pairSquares = listOf(2, 6, 11, 15, 20, 24, 29, 33)
    /**
     * The four entry squares, one per player, each drawn with a 2 x 2 block of spots.
     */
    val quadSquares = listOf(37, 42, 47, 52)
    /**
     * The last square of each player's home column, each with four spots placed by hand.
     */
    val exitSquares = listOf(41, 46, 51, 56)

    /**
     * Turns a 1-based step into a square number; for example "P2" with step 10 gives square 1. A
     * null step or one outside 1..40 finds no entry, and `!!` then throws NullPointerException. A
     * player other than "P1".."P4" throws IllegalArgumentException.
     */
    fun getTrackIndex(playerType: String, step: Int?) = when (playerType) {
        "P1" -> p1Track[step]!!
        "P2" -> p2Track[step]!!
        "P3" -> p3Track[step]!!
        "P4" -> p4Track[step]!!
        else -> throw IllegalArgumentException("Game Rules violation data came ")
    }

    private fun toScreenPoints(
        gameMap: View,
        view: View,
        points: List<BoardPoint>
    ): List<BoardPoint> =
        points.map {
            // Multiplies before dividing, so integer truncation happens only once; with a 1000 px
            // wide view, x = 166 gives 1000 * 166 / 400 = 415.
            val tx = (gameMap.width * it.x / 400)
            val ty = (gameMap.height * it.y / 400)
            // Subtracting half the stone view's size makes the result a top-left position that
            // centres the stone on the scaled point.
            BoardPoint(
                tx - view.width / 2,
                ty - view.height / 2
            )
        }

    /**
     * Offsets are in 400-grid units and are added before scaling, so the gaps between stones grow
     * or shrink with the board.
     */
    private fun getAdjacentPoints(point: BoardPoint, square: Int): List<BoardPoint> {
        return if (pairSquares.contains(square))
            // Left spot first, then right; buildBoxes depends on this order when it numbers the
            // repeated pair.
            listOf(
                BoardPoint(point.x - 7, point.y),
                BoardPoint(point.x + 7, point.y)
            )
        else if (quadSquares.contains(square))
            // Order is top-left, top-right, bottom-left, bottom-right, and this becomes spot
            // numbers 1..4.
            listOf(
                BoardPoint(point.x - 21, point.y - 27),
                BoardPoint(point.x + 19, point.y - 27),
                BoardPoint(point.x - 21, point.y + 12),
                BoardPoint(point.x + 19, point.y + 12),
            )
        else if (square == 41)
            // Each exit square has its own cluster of four, turned to suit the direction its
            // column comes from, so no single offset rule covers all four.
            listOf(
                BoardPoint(point.x, point.y - 2),
                BoardPoint(point.x - 17, point.y + 12),
                BoardPoint(point.x + 17, point.y + 12),
                BoardPoint(point.x, point.y + 12),
            )
       else if (square == 46)
            listOf(
                BoardPoint(point.x + 12, point.y + 4),
                BoardPoint(point.x - 4, point.y - 12),
                BoardPoint(point.x - 4, point.y + 16),
                BoardPoint(point.x - 4, point.y + 4),
            )
        else if (square == 51)
            listOf(
                BoardPoint(point.x, point.y + 8),
                BoardPoint(point.x - 17, point.y - 6),
                BoardPoint(point.x + 17, point.y - 6),
                BoardPoint(point.x, point.y - 6),
            )
        else if (square == 56)
            // Any square that is not a pair, quad or exit square keeps only its centre point.
            listOf(
                BoardPoint(point.x, point.y + 4),
                BoardPoint(point.x + 14, point.y - 12),
                BoardPoint(point.x + 14, point.y + 22),
                BoardPoint(point.x + 14, point.y + 4),
            )

        else listOf(point)

    }

    fun buildBoxes(gameMapView: View, stoneView: View): List<PointOccupancy> {
        // Index i holds square i + 1, and computeMoves relies on this when it looks up
        // gameBoxList[square - 1].
        val boxes: MutableList<PointOccupancy> = MutableList(56) {
            PointOccupancy(
                it + 1,
                mutableListOf()
            )
        }
        (1..56).forEach { square ->
            val point = squareCoordinates[square] ?: error(" not found")
            val box = boxes[square - 1]
            if (square in pairSquares) {
                val points = toScreenPoints(gameMapView, stoneView, getAdjacentPoints(point, square))
                // The two spots are repeated eight times, giving 16 numbered slots
                val pairPoints = mutableListOf<BoardPoint>()
                pairPoints.addAll(points)
                pairPoints.addAll(points)
                pairPoints.addAll(points)
                pairPoints.addAll(points)
                pairPoints.addAll(points)
                pairPoints.addAll(points)
                pairPoints.addAll(points)
                pairPoints.addAll(points)
                // Spots alternate left/right, so odd-numbered spots (1, 3, ... 15) sit 7 units
                // left of centre and even ones sit 7 units right.
                pairPoints.forEachIndexed { i, p -> box.spots.add(BoardSpot(i + 1, p, null)) }
            } else if (square in quadSquares || square in exitSquares) {
                val points = toScreenPoints(gameMapView, stoneView, getAdjacentPoints(point, square))
                // Quad and exit squares get exactly four spots numbered 1..4, in the order
                // getAdjacentPoints gives them.
                points.forEachIndexed { i, p -> box.spots.add(BoardSpot(i + 1, p, null)) }
            } else {
                val points = toScreenPoints(gameMapView, stoneView, getAdjacentPoints(point, square))
                // Ordinary squares get a single spot numbered 1; computeMoves only ever inspects
                // spots.first() on these squares.
                box.spots.add(BoardSpot(1, points.first(), null))
            }
        }
        return boxes
    }


    /**
     * Builds at most one move per stone of the current player, keyed by stone id, from the first
     * value in diceResult. A stone gets no entry if it has won, if it is DEAD and the roll is not
     * 6, if the target step is over 40, or if its own player's stone already holds the target
     * square. A currentPlayer missing from the map throws IllegalStateException through error().
     */
    fun computeMoves(
        gameStoneStatusMap: Map<String, MutableList<GameStone>>,
        gameBoxList: List<PointOccupancy>,
        diceResult: IntArray,
        currentPlayer: String
    ): Map<Int, StoneMove> {
        val moves = mutableMapOf<Int, StoneMove>()
        val list = gameStoneStatusMap[currentPlayer] ?: error(" not match")
        for (stone in list) {
            val action: StoneMove
            if (stone.state == StoneState.WIN) continue
            if (stone.state == StoneState.DEAD && diceResult[0] != 6) continue
            // A stone at step 1 that rolls a 6 goes to step 2 instead of step 7; otherwise the
            // roll is added, so a stone at step 5 rolling 3 targets step 8.
            val step = if (stone.number == 1 && diceResult[0] == 6) 2
            else stone.number + diceResult[0]
            // Overshooting is not allowed: a stone at step 37 rolling 4 would reach 41, so it has
            // no move.
            if (step > 40) continue
            val toBox = gameBoxList[getTrackIndex(currentPlayer, step) - 1]
            if (toBox.isFinalSquare || toBox.isSafeSquare) {
                val points = mutableListOf<BoardPoint>()
                // A stone at step 1 gets a path holding only the step-2 square's point, whatever
                // the roll.
                if (stone.number == 1) {
                    points += gameBoxList[getTrackIndex(currentPlayer, 2) - 1].occupant.point
                } else {
                    // The range starts one past the current step, so the path has one point per
                    // square crossed; for example, step 5 rolling 3 adds the points for steps 6, 7
                    // and 8.
                    for (i in stone.number + 1..step) {
                        points += gameBoxList[getTrackIndex(currentPlayer, i) - 1].occupant.point

                    }
                }
                // Order matters: a final square always gives WIN_MOVE, even when it is also safe,
                // and the step-2 entry with a 6 is marked BORN_MOVE before the safe-square check
                // can call it SAFE_MOVE.
                val type = when {
                    toBox.isFinalSquare -> MoveType.WIN_MOVE
                    step == 2 && diceResult[0] == 6 -> MoveType.BORN_MOVE
                    toBox.isSafeSquare -> MoveType.SAFE_MOVE
                    else -> MoveType.NORMAL_MOVE
                }
                action = StoneMove(
                    steps = step,
                    gameStone = stone,
                    toBox.occupant,
                    points = points,
                    type = type
                )
            } else {
                // Final and safe squares are handled above without any occupancy check, so only
                // here can an occupant block or be captured, and only the first spot is looked at.
                val spot = toBox.spots.first()
                if (spot.isEmpty) {
                    val points = mutableListOf<BoardPoint>()
                    for (i in stone.number + 1..step) {
                        points += gameBoxList[getTrackIndex(currentPlayer, i) - 1].occupant.point
                    }
                    action = StoneMove(
                        steps = step,
                        gameStone = stone,
                        toBox.occupant,
                        points = points,
                        type = MoveType.NORMAL_MOVE
                    )

                } else {
                    val otherPlayer = spot.stone!!.player
                    // Landing on a square held by your own stone is not allowed, so the stone gets
                    // no move.
                    if (currentPlayer == otherPlayer) continue
                    val points = mutableListOf<BoardPoint>()
                    for (i in stone.number + 1..step) {
                        points += gameBoxList[getTrackIndex(currentPlayer, i) - 1].occupant.point

                    }
                    action = StoneMove(
                        steps = step,
                        gameStone = stone,
                        toBox.occupant,
                        points = points,
                        type = MoveType.KILL_MOVE
                    )
                }
            }
            // Keyed by stone id, so each stone has at most one entry.
            moves[stone.id] = action
        }
        return moves
    }


    fun resetStoneAnimations(gameStoneStatusList: MutableList<GameStone>) {
        gameStoneStatusList.forEach {
            // Every stone's image must hold an AnimatedVectorDrawable; the `as` cast throws
            // ClassCastException for any other drawable.
            val drawable = (it.imageView.drawable as AnimatedVectorDrawable)
            if (drawable.isRunning) {
                drawable.stop()
                // Only stones whose animation was running are changed; their scale goes back to
                // 1.0 over 1 ms, which in practice is an instant snap.
                animateScale(
                    view = it.imageView,
                    duration = 1,
                    scaleX = 1.0f,
                    scaleY = 1.0f
                )
            }
        }
    }

    /**
     * Animates X and Y scale at the same time with the same duration and easing, and starts at
     * once.
     */
    private fun animateScale(
        view: View,
        duration: Int,
        scaleX: Float,
        scaleY: Float
    ): AnimatorSet {
        val xObjectAnimator =
            ObjectAnimator.ofFloat(view, View.SCALE_X, scaleX).apply {
                setDuration(duration.toLong())
                setInterpolator(AccelerateDecelerateInterpolator())
            }

        val yObjectAnimator =
            ObjectAnimator.ofFloat(view, View.SCALE_Y, scaleY).apply {
                setDuration(duration.toLong())
                setInterpolator(AccelerateDecelerateInterpolator())
            }
        val animatorSet = AnimatorSet().apply {
            playTogether(xObjectAnimator, yObjectAnimator)
        }
        animatorSet.start()
        // The started set is returned so a caller can cancel it or add listeners;
        // resetStoneAnimations ignores it.
        return animatorSet
    }

}
