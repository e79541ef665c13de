/*
 * Chooses a stone id for an automated player from candidate moves keyed by stone id, and reads
 * gameBoxes for the occupancy of board squares. Each preference pass returns the first matching
 * key, so the map's iteration order decides between equal moves. The fallback path removes entries
 * from the passed map itself before it draws a random key.
 */
package app.chat.dialog

import app.board.GameUtils
import app.game.board.PointOccupancy
import app.game.board.StoneMove
import app.game.state.MoveType

class MoveSelector(private val gameBoxes: List<PointOccupancy>) {

    // Prefers kill, born, win and safe moves in that order; otherwise picks a random stone,
    // avoiding safe squares already shared by several players when possible.
    fun chooseStone(stoneMoveInfoMap: Map<Int, StoneMove>): Int {
        for ((key, value) in stoneMoveInfoMap) {
            val moveType = value.moveType
            if (moveType == MoveType.KILL_MOVE) {
                return key
            }
        }
        for ((key, value) in stoneMoveInfoMap) {
            val moveType = value.moveType
            if (moveType == MoveType.BORN_MOVE) {
                return key
            }
        }
        for ((key, value) in stoneMoveInfoMap) {
            val moveType = value.moveType
            if (moveType == MoveType.WIN_MOVE) {
                return key
            }
        }
        for ((key, value) in stoneMoveInfoMap) {
            val moveType = value.moveType
            if (moveType == MoveType.SAFE_MOVE) {
                return key
            }
        }
        val stoneToRemove: MutableList<Int> = ArrayList<Int>()
        for ((key, value) in stoneMoveInfoMap) {
            // position is treated as 1-based, so position 1 reads gameBoxes[0].
            val toPosition = value.stone.position
            if (gameBoxes[toPosition - 1].isSafeSquare) {
                // Keys are distinct players, so the map's size counts how many players have a
                // stone on this square; the stored value 1 is never read.
                val playerMap: MutableMap<Any?, Int> = HashMap<Any?, Int>()
                for (spot in gameBoxes[toPosition - 1].spots) {
                    if (spot.isEmpty) continue
                    val playerId = spot.stone!!.player
                    playerMap[playerId] = 1
                }
                // The size check keeps a lone candidate from being marked.
                if (playerMap.size > 1 && stoneMoveInfoMap.size > 1) {
                    stoneToRemove.add(key)
                }
            }
        }

        // When every candidate would be removed, none are, so at least one key stays to pick from.
        if (stoneToRemove.size != stoneMoveInfoMap.size)
            for (i in stoneToRemove) {
                (stoneMoveInfoMap as MutableMap<Int, StoneMove>).remove(i)
            }

        val stoneIds = stoneMoveInfoMap.keys.toTypedArray<Int>()
        val stoneIndex = GameUtils.nextRandomInt(stoneIds.size)

        return stoneIds[stoneIndex - 1]
    }
}
