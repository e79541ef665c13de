/*
 * Groups the spots that share one board point. At creation it checks that only pair, quad or exit
 * squares listed in BoardLayout may hold more than one spot, and throws otherwise.
 */
package app.game.board

import app.board.BoardLayout

class PointOccupancy(pointId: Int, pointStatusInGameBoxList: List<BoardSpot>) {
    val spots = mutableListOf<BoardSpot>()
    private val pointId: Int
    val isSafeSquare: Boolean
    private val isStartSquare: Boolean
    val isFinalSquare: Boolean

    // The only spot, or the first free one on a square that holds several spots
    val occupant: BoardSpot
        get() {
            // A single spot is returned even when it is occupied; with several spots and none
            // free, the getter throws.
            if (spots.size == 1) return spots[0]
            for (spot in spots) {
                if (spot.isEmpty) return spot
            }
            throw RuntimeException("Game Rules violation data came ")
        }

    init {
        this.pointId = pointId
        isSafeSquare = BoardLayout.pairSquares.contains(pointId)
        isStartSquare = BoardLayout.quadSquares.contains(pointId)
        isFinalSquare = BoardLayout.exitSquares.contains(pointId)
        // An ordinary square given two or more spots, such as a list of size 2 on a point in none
        // of the three sets, is rejected before anything is added.
        if (!isStartSquare && !isSafeSquare && !isFinalSquare && pointStatusInGameBoxList.size > 1) {
            throw RuntimeException("Game Rules violation data came ")
        }
        spots.addAll(pointStatusInGameBoxList)
    }
}
