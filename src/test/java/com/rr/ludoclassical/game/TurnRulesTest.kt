/*
 * Checks turn order, two-player seating and six-roll rules by opening an offline game through the
 * real Home dialog. It then reaches into the fragment's private members with the package's field,
 * setField and call helpers. The tests set or read finishedPlayers, currentTurnPlayerType,
 * diceResult and playerPieces, and call getNextPlayerType, handleDiceRolled and
 * updateTurnIndicator directly. Each dice value is an int pair of roll and animation drawable.
 */
package com.rr.ludoclassical.game

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.rr.ludoclassical.arch.activity.ContainerActivity
import com.rr.ludoclassical.arch.frag.OfflineGameFragment
import com.rr.ludolite.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TurnRulesTest {

    /**
     * Picks list position players − 2, so two players is position 0 and four is position 2. The
     * 1100 ms idle lets the game fragment finish starting before it is cast.
     */
    private fun startOfflineGame(players: Int): Pair<ContainerActivity, OfflineGameFragment> {
        val activity = GamePlayer.startAtHome()
        activity.findViewById<TextView>(R.id.mutiplayerB).performClick()
        GamePlayer.idle(100)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, players - 2, 0)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        GamePlayer.idle(1100)
        return activity to activity.currentFragment() as OfflineGameFragment
    }

    @Test
    fun turnsGoRoundTheSeatsInPlaySkippingFinishedOnes() {
        val (_, game) = startOfflineGame(4)
        @Suppress("UNCHECKED_CAST")
        val finished = game.field("finishedPlayers") as MutableList<String>
        // With nobody finished, each seat passes to the next and P4 wraps to P1.
        assertEquals(listOf("P2", "P3", "P4", "P1"), listOf("P1", "P2", "P3", "P4").map { game.call("getNextPlayerType", it) })
        // With P2 and P3 finished, P1 skips both and reaches P4. Once P4 also finishes, the only
        // seat left hands the turn back to itself.
        finished += listOf("P2", "P3")
        assertEquals("P4", game.call("getNextPlayerType", "P1"))
        finished += "P4"
        assertEquals("P1", game.call("getNextPlayerType", "P1"))
    }

    @Test
    fun twoPlayersUseP1AndP3AndTheOtherSeatsAreHidden() {
        val (activity, game) = startOfflineGame(2)
        // Two players sit in P1 and P3, so each passes straight to the other.
        assertEquals("P3", game.call("getNextPlayerType", "P1"))
        assertEquals("P1", game.call("getNextPlayerType", "P3"))
        for (id in listOf(R.id.id_p2_dice, R.id.id_p4_dice, R.id.id_p2_stone_1, R.id.id_p4_stone_4)) {
            assertEquals(android.view.View.INVISIBLE, activity.findViewById<android.view.View>(id).visibility)
        }
    }

    @Test
    fun aSixKeepsTheTurnAndAnyOtherRollPassesIt() {
        val (_, game) = startOfflineGame(2)
        assertEquals("P1", game.field("currentTurnPlayerType"))
        // A five from P1 moves the turn to P3 immediately, without any idle.
        game.setField("diceResult", intArrayOf(5, R.drawable.dice_anim_5_vector_drawable))
        game.call("handleDiceRolled", intArrayOf(5, R.drawable.dice_anim_5_vector_drawable))
        assertEquals("P3", game.field("currentTurnPlayerType"))

        // Resets the turn to P1 so the six is rolled by the same seat.
        game.call("updateTurnIndicator", "P1")
        game.setField("diceResult", intArrayOf(6, R.drawable.dice_anim_6_vector_drawable))
        game.call("handleDiceRolled", intArrayOf(6, R.drawable.dice_anim_6_vector_drawable))
        // After the six and its move, P1 still holds the turn and exactly one P1 stone sits at
        // number 2.
        GamePlayer.idle(2000)
        assertEquals("P1", game.field("currentTurnPlayerType"))
        @Suppress("UNCHECKED_CAST")
        val pieces = game.field("playerPieces") as Map<String, List<app.game.board.GameStone>>
        assertEquals(1, pieces["P1"]!!.count { it.number == 2 })
    }

    @Test
    fun aPlayerWhoseLastStoneFinishesOnASixPassesTheTurn() {
        val (_, game) = startOfflineGame(3)
        @Suppress("UNCHECKED_CAST")
        val pieces = game.field("playerPieces") as Map<String, List<app.game.board.GameStone>>
        // Three P1 stones are placed at 40 as WIN and the fourth at 34 as ACTIVE. A six takes 34
        // to 40, so the last stone finishes. P1 joins finishedPlayers and the turn passes to P2
        // even though the roll was a six.
        pieces["P1"]!!.forEachIndexed { i, stone ->
            stone.number = if (i < 3) 40 else 34
            stone.state = if (i < 3) app.game.state.StoneState.WIN else app.game.state.StoneState.ACTIVE
        }
        val six = intArrayOf(6, R.drawable.dice_anim_6_vector_drawable)
        game.setField("diceResult", six)
        game.call("handleDiceRolled", six)
        GamePlayer.idle(3000)
        assertEquals(listOf("P1"), game.field("finishedPlayers"))
        assertEquals("P2", game.field("currentTurnPlayerType"))
    }
}
