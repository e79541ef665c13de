package app.game.board

import app.game.state.MoveType
import app.game.state.StoneState

class StoneMove internal constructor(
    private val stoneNumber: Int,
    gameStoneStatus: GameStone,
    targetPointStatusInGameBox: BoardSpot,
    movablePointList: List<BoardPoint>,
    stoneMoveType: MoveType
) {
    val stone: GameStone = gameStoneStatus
    val target: BoardSpot = targetPointStatusInGameBox
    val movablePoints: List<BoardPoint> = movablePointList
    val moveType: MoveType = stoneMoveType

    /**
     * Order matters: number, and with it position, then state, then the stone leaves its old spot
     * for the target.
     */
    fun apply() {
        stone.number = stoneNumber
        when (moveType) {
            MoveType.BORN_MOVE -> stone.state = StoneState.ACTIVE
            MoveType.SAFE_MOVE -> stone.state = StoneState.ACTIVE
            MoveType.KILL_MOVE -> stone.state = StoneState.ACTIVE
            MoveType.NORMAL_MOVE -> stone.state = StoneState.ACTIVE
            MoveType.WIN_MOVE -> stone.state = StoneState.WIN
            else -> throw RuntimeException("Game Rules violation data came ")
        }
        // The stone must already sit on a spot. A null spot throws here, after number and state
        // have changed.
        stone.spot!!.stone = null
        target.stone = stone
        stone.spot = target
    }
}
