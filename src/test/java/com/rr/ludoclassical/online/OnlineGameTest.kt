/*
 * Plays online games end to end under Robolectric. One test waits for a bot to take an unjoined
 * seat, and one plays a game against Opponent through the shared database, including chat, timeout
 * and rematch. Others show the computer taking a departed opponent's seat and double-back leaving
 * the waiting room. The helpers in OnlineTestSupport set up the waiting room or a joined game.
 * Moves, chat and rematch answers travel as TurnData under the room's td and md keys, and each
 * test advances time with GamePlayer.idle until the expected state shows.
 */
package com.rr.ludoclassical.online

import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import com.rr.ludoclassical.arch.activity.ContainerActivity
import com.rr.ludoclassical.game.GamePlayer
import com.rr.ludoclassical.game.currentFragment
import com.rr.ludoclassical.game.field
import com.rr.ludolite.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OnlineGameTest {

    private fun ContainerActivity.destination() = findNavController(R.id.nav_host_fragment).currentDestination?.id

    /**
     * Reads the active game fragment's private currentTurnPlayerType.
     */
    private fun ContainerActivity.turn() = currentFragment().field("currentTurnPlayerType")

    private fun ContainerActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aBotTakesTheSeatWhenNobodyJoinsAndTheGamePlaysToItsEnd() {
        val activity = startWaitingRoom()
        assertEquals(activity.getString(R.string.waiting_msg), activity.text(R.id.statusTV))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.counterTV).visibility)
        val botNames = activity.resources.getStringArray(R.array.bot_names)
        var waited = 0
        // Advances one second at a time until the opponent name is one of the bot names. The bot
        // must arrive between 30 and 44 idle seconds, and by then the room is gone from the
        // database.
        while (activity.text(R.id.opponentPlayerNameTV) !in botNames) {
            GamePlayer.idle(1000)
            waited++
        }
        assertTrue("bot after $waited s", waited in 30..44)
        assertTrue(Opponent.rooms().isEmpty())
        // 4100 ms to reach the game screen, then 1100 ms before the first turn is set.
        GamePlayer.idle(4100)
        assertEquals(R.id.onlineGameFragment, activity.destination())
        GamePlayer.idle(1100)
        assertEquals("P1", activity.turn())

        val end = GamePlayer.playUntilDialog(activity, listOf("P1"), R.id.gameWonStatusTitle)
        // Only P1 is driven; against a bot the end dialog hides rematch.
        assertEquals(View.INVISIBLE, end.findViewById<View>(R.id.id_rematch_button).visibility)
        end.findViewById<View>(R.id.id_home_button).performClick()
        GamePlayer.idle(100)
        assertEquals(R.id.homeFragment, activity.destination())
    }

    @Test
    fun twoUsersPlayChatAndRematchThroughTheDatabase() {
        val (activity, roomId) = startRealGame()
        assertEquals(Opponent.NAME, activity.text(R.id.id_p3_name))
        assertEquals("P1", activity.turn())

        // Repeats while P1 keeps the turn, since a six grants another roll. Each pass rolls, taps
        // the first two stones, and checks the td written: d = 1, i = a, and dr between 1 and 6.
        while (activity.turn() == "P1") {
            activity.findViewById<View>(R.id.id_p1_dice).performClick()
            GamePlayer.idle(2100)
            listOf(R.id.id_p1_stone_1, R.id.id_p1_stone_2).forEach { GamePlayer.touch(activity.findViewById(it)) }
            GamePlayer.idle(3000)
            @Suppress("UNCHECKED_CAST")
            val sent = Opponent.read("g-v1/$roomId/td") as Map<String, Any?>
            assertEquals(1L, sent["d"])
            assertEquals("a", sent["i"])
            assertTrue(sent["dr"] in 1L..6L)
        }
        val opponentStone = activity.findViewById<View>(R.id.id_p3_stone_1)
        val start = opponentStone.x to opponentStone.y
        // The opponent's six moves stone 1 and keeps the turn with P3. Their three then passes it
        // back to P1.
        Opponent.send(roomId, "td", "o1") { dataCode = 1; diceResult = 6; gameStoneNumber = 1 }
        GamePlayer.idle(4000)
        assertTrue(start != opponentStone.x to opponentStone.y)
        assertEquals("P3", activity.turn())
        Opponent.send(roomId, "td", "o2") { dataCode = 1; diceResult = 3; gameStoneNumber = 1 }
        GamePlayer.idle(5000)
        assertEquals("P1", activity.turn())

        // Sending msg_2 shows WELL PLAYED locally and writes md with d = 3 and c = m2.
        activity.findViewById<View>(R.id.id_message_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.msg_2).performClick()
        assertEquals("WELL PLAYED", activity.text(R.id.bottom_chat_msg))
        @Suppress("UNCHECKED_CAST")
        val chat = Opponent.read("g-v1/$roomId/md") as Map<String, Any?>
        assertEquals(3L to "m2", chat["d"] to chat["c"])
        // An incoming message with an unrecognized chat code and message code 0 shows HI in the
        // top chat.
        Opponent.send(roomId, "md", "c1") { dataCode = 3; chatCode = "unknown"; messageCode = 0 }
        GamePlayer.idle(100)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.top_chat_layout).visibility)
        assertEquals("HI", activity.text(R.id.top_chat_msg))

        // Idling 27.5 s on P1's turn gives the timeout toast and the end dialog titled Looser.
        GamePlayer.idle(27_500)
        assertEquals(activity.getString(R.string.time_out_msg), ShadowToast.getTextOfLatestToast())
        val end = ShadowDialog.getLatestDialog()
        assertEquals("Looser", end.findViewById<TextView>(R.id.gameWonStatusTitle).text.toString())
        // Asking for a rematch keeps the dialog open, shows the user's rematch status and writes
        // td with d = 2. The opponent's reply with message code 1 closes the dialog and returns
        // stones to their starting places.
        end.findViewById<View>(R.id.id_rematch_button).performClick()
        assertEquals(View.VISIBLE, end.findViewById<View>(R.id.self_player_rematch_status_text_view).visibility)
        assertTrue(end.isShowing)
        assertEquals(2L, (Opponent.read("g-v1/$roomId/td") as Map<*, *>)["d"])
        Opponent.send(roomId, "td", "r1") { dataCode = 2; messageCode = 1 }
        GamePlayer.idle(100)
        assertFalse(end.isShowing)
        assertEquals(start, opponentStone.x to opponentStone.y)
    }

    @Test
    fun whenTheOpponentLeavesTheComputerPlaysTheirSeat() {
        val (activity, roomId) = startRealGame()
        val game = activity.currentFragment()
        // Setting the room status to d switches the game to DUMMY_MULTI_PLAYER and deletes the
        // room.
        Opponent.write("g-v1/$roomId/s", "d")
        GamePlayer.idle(100)
        assertEquals("DUMMY_MULTI_PLAYER", game.field("gameStartMode"))
        assertTrue(Opponent.rooms().isEmpty())

        val end = GamePlayer.playUntilDialog(activity, listOf("P1"), R.id.gameWonStatusTitle)
        end.findViewById<View>(R.id.id_home_button).performClick()
        GamePlayer.idle(100)
        assertEquals(R.id.homeFragment, activity.destination())
    }

    @Test
    fun backTwiceInTheWaitingRoomLeavesTheRoom() {
        val activity = startWaitingRoom()
        assertEquals(1, Opponent.rooms().size)
        // The first back press warns and stays in the waiting room. The second press goes Home and
        // removes the room the user created.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(activity.getString(R.string.app_back_warning), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.waitingRoomFragment, activity.destination())
        activity.onBackPressedDispatcher.onBackPressed()
        GamePlayer.idle(100)
        assertEquals(R.id.homeFragment, activity.destination())
        assertTrue(Opponent.rooms().isEmpty())
    }
}
