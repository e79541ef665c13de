/*
 * Checks the Ludo move rules on the board model, without a running game. Boxes are built from two
 * plain Views, and stones are placed straight into each box's occupant spot. computeMoves is
 * called for P1 with one die and returns moves keyed by stone id. Each test starts with empty P1
 * and P3 stone lists and fills in only the stones it needs.
 */
package com.rr.ludoclassical.game

import android.view.View
import android.widget.ImageView
import app.board.BoardLayout
import app.chat.dialog.DiceRoller
import app.chat.dialog.MoveSelector
import app.game.board.GameStone
import app.game.board.StoneMove
import app.game.state.MoveType
import app.game.state.StoneState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BoardRulesTest {

    private val context = RuntimeEnvironment.getApplication()
    private val boxes = BoardLayout.buildBoxes(View(context), View(context))
    private val stones = mutableMapOf<String, MutableList<GameStone>>("P1" to mutableListOf(), "P3" to mutableListOf())

    private fun place(player: String, number: Int, state: StoneState = StoneState.ACTIVE): GameStone {
        // The id counts up from 1 for each player, so the first placed stone is key 1 in the maps
        // from computeMoves.
        val stone = GameStone(stones[player]!!.size + 1, ImageView(context), player, number)
        stone.state = state
        // position is the 1-based box index worked out from the player and the number; for
        // example, P3's number 23 gives position 5. The stone and the spot are linked both ways,
        // as the rules read either side.
        val spot = boxes[stone.position - 1].occupant
        spot.stone = stone
        stone.spot = spot
        stones[player]!!.add(stone)
        return stone
    }

    /**
     * The second die slot is 0, so only the first value counts.
     */
    private fun moves(dice: Int) = BoardLayout.computeMoves(stones, boxes, intArrayOf(dice, 0), "P1")

    @Test
    fun aStoneLeavesHomeOnlyOnASix() {
        place("P1", 1, StoneState.DEAD)
        assertTrue(moves(5).isEmpty())
        // A six moves the stone from home onto the first spot of P1's track index 2.
        val move = moves(6)[1]!!
        assertEquals(MoveType.BORN_MOVE, move.moveType)
        assertTrue(move.target === boxes[BoardLayout.getTrackIndex("P1", 2) - 1].spots.first())
    }

    @Test
    fun theLastStepNeedsAnExactRoll() {
        place("P1", 38)
        // Number 38 with a roll of 3 overshoots, so there is no move at all. A roll of exactly 2
        // is the winning move.
        assertTrue(moves(3).isEmpty())
        assertEquals(MoveType.WIN_MOVE, moves(2)[1]!!.moveType)
    }

    @Test
    fun aSquareHeldByAnOwnStoneBlocksTheMove() {
        place("P1", 3)
        // This creates a separate String object with equal content, so the block holds only if
        // owners are compared by value. Stone 1 at 3 plus 2 lands on stone 2 at 5 and is blocked,
        // while stone 2 can still move.
        place(String("P1".toCharArray()), 5) // the same player id held in another string
        val moves = moves(2)
        assertFalse(moves.containsKey(1))
        assertTrue(moves.containsKey(2))
    }

    @Test
    fun aLoneEnemyOutsideTheSafeSquaresIsCapturedButNotOnASafeSquare() {
        place("P1", 3)
        val enemy = place("P3", 23)
        assertEquals(5, enemy.position)
        // Stone 1 at 3 plus 2 reaches position 5, where P3's only stone there is captured.
        val kill = moves(2)[1]!!
        assertEquals(MoveType.KILL_MOVE, kill.moveType)
        assertTrue(kill.target.stone === enemy)

        val safe = place("P3", 24)
        assertEquals(6, safe.position)
        // Stone 1 at 3 plus 3 reaches position 6, where the P3 stone is not captured.
        assertEquals(MoveType.SAFE_MOVE, moves(3)[1]!!.moveType)
    }

    @Test
    fun theComputerPrefersKillThenEnterThenWinThenSafe() {
        val stone = place("P1", 3)
        val target = boxes[0].spots.first()
        fun move(type: MoveType) = StoneMove(steps = 4, gameStone = stone, target, points = mutableListOf(), type = type)
        val choices = linkedMapOf(
            5 to move(MoveType.NORMAL_MOVE), 4 to move(MoveType.SAFE_MOVE), 3 to move(MoveType.WIN_MOVE),
            2 to move(MoveType.BORN_MOVE), 1 to move(MoveType.KILL_MOVE)
        )
        val selector = MoveSelector(boxes)
        // Keys 1 to 5 hold kill, born, win, safe and normal moves. Removing each winner in turn
        // checks the order kill, born, win, safe. The normal move at key 5 is never the expected
        // pick.
        for (expected in 1..4) {
            assertEquals(expected, selector.chooseStone(choices))
            choices.remove(expected)
        }
    }

    @Test
    fun aDiceValueOutsideOneToSixIsRefused() {
        val roller = DiceRoller(stones)
        // A forced value from 1 to 6 comes back as element 0.
        assertEquals(6, roller.rollDice("P1", 6)[0])
        assertThrows(RuntimeException::class.java) { roller.rollDice("P1", 7) }
        assertThrows(RuntimeException::class.java) { roller.rollDice("P1", 0) }
    }

    @Test
    fun aFirstRollThatMissesTheSixCanBeAnyOtherValue() {
        place("P1", 1, StoneState.DEAD)
        // A value of -1 asks for a random roll. Each roll uses a new DiceRoller, so nothing
        // carries over between rolls. With P1's only stone still at home, at least eleven of the
        // 300 rolls must be 2, 3 or 5.
        val rolls = (1..300).map { DiceRoller(stones).rollDice("P1", -1)[0] }
        assertTrue(rolls.count { it == 2 || it == 3 || it == 5 } > 10)
    }
}
