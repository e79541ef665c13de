/*
 * A stone is DEAD at creation, ACTIVE after any other move, and WIN after a win move.
 */
package app.game.state

enum class StoneState {
    DEAD, ACTIVE, WIN
}
