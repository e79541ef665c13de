package app.game.board

/**
 * Point in Board Layout.
 */
class BoardPoint(val x: Int, val y: Int)
