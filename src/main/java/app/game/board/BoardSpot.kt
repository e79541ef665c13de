/*
 * One board position at one point, holding at most one stone, which is linked back at
 * construction.
 */
package app.game.board

class BoardSpot(index: Int, val point: BoardPoint, var stone: GameStone?) {
    init {
        stone?.spot = this
    }

    val isEmpty: Boolean
        get() = stone == null
}
