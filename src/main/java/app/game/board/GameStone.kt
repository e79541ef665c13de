/*
 * A player's piece and its image view. Its position comes from BoardLayout.getTrackIndex for that
 * player, is set at creation, and is recomputed whenever number is assigned; nothing else sets it.
 */
package app.game.board

import android.widget.ImageView
import app.board.BoardLayout
import app.game.state.StoneState

class GameStone(
    val id: Int,
    val imageView: ImageView,
    val player: String,
    number: Int
) {
    var spot: BoardSpot? = null
    var number: Int = number
        set(number) {
            field = number
            position = BoardLayout.getTrackIndex(player, number)
        }
    var position: Int = BoardLayout.getTrackIndex(player, number)
        private set
    var state = StoneState.DEAD
}
