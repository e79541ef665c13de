/*
 * A planned move of a stone to a target spot, with its path points and move kind. apply() sets the
 * stone's number to steps and its state (WIN for a win move, ACTIVE otherwise), then moves the
 * stone from its spot to the target.
 */
package app.game.board

import app.game.state.MoveType
import app.game.state.StoneState

class StoneMove internal constructor(
    private val steps: Int,
    gameStone: GameStone,
    target: BoardSpot,
    points: MutableList<BoardPoint>,
    type: MoveType
) {
    val stone: GameStone = gameStone
    val target: BoardSpot = target
    val movablePoints: MutableList<BoardPoint> = points
    val moveType: MoveType = type

    fun apply() {
        stone.number = steps
        when (moveType) {
            MoveType.BORN_MOVE -> stone.state = StoneState.ACTIVE
            MoveType.SAFE_MOVE -> stone.state = StoneState.ACTIVE
            MoveType.KILL_MOVE -> stone.state = StoneState.ACTIVE
            MoveType.NORMAL_MOVE -> stone.state = StoneState.ACTIVE
            MoveType.WIN_MOVE -> stone.state = StoneState.WIN
            else -> throw RuntimeException("Game Rules violation data came ")
        }
        // The stone must already sit on a spot, or this throws.
        stone.spot!!.stone = null
        target.stone = stone
        stone.spot = target
    }
}
