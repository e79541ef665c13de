/*
 * The kinds of move StoneMove can apply; only WIN_MOVE yields the WIN state.
 */
package app.game.state

enum class MoveType {
    NORMAL_MOVE, KILL_MOVE, WIN_MOVE, BORN_MOVE, SAFE_MOVE
}
