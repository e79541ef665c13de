/*
 * Tests how GameRoomManager finds or makes a room under g-v1 in the shared database. Rooms are
 * written as maps, using the short keys seen here: r holds the room id, s the status, t the
 * creation time, ai the owner uid and b the joining player. Opponent writes rooms and turn data as
 * a second user, and each manager is built after the rooms it should see exist. GamePlayer.idle
 * lets the database callbacks run.
 */
package com.rr.ludoclassical.online

import app.chat.dialog.GameRoomManager
import app.data.model.TurnData
import com.google.firebase.auth.FirebaseAuth
import com.rr.ludoclassical.arch.activity.ContainerActivity
import com.rr.ludoclassical.game.GamePlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MatchmakingTest {

    /**
     * Signs in as Asha and tells the view model, so managers built afterwards have a current user.
     */
    private fun signedInHome(): ContainerActivity = GamePlayer.startAtHome().also {
        FirebaseAuth.getInstance().signIn("Asha")
        it.viewModel.onSignedIn()
    }

    /**
     * Builds a room with status n and a creation time backdated by age milliseconds.
     */
    private fun waitingRoom(id: String, owner: String, age: Long) = mapOf(
        "r" to id, "s" to "n", "t" to System.currentTimeMillis() - age, "a" to "Other", "ai" to owner, "ap" to "null"
    )

    /** A signed-in user whose manager claims the opponent's fresh waiting room "open". */
    private fun joinOpenRoom(): Pair<ContainerActivity, GameRoomManager> {
        val activity = signedInHome()
        Opponent.write("g-v1/open", waitingRoom("open", Opponent.UID, 1_000))
        val manager = GameRoomManager(activity)
        GamePlayer.idle(100)
        return activity to manager
    }

    @Test
    fun timedOutRoomsAreDeletedAndOwnRoomsSkippedSoANewRoomIsMade() {
        val activity = signedInHome()
        val me = FirebaseAuth.getInstance().currentUser!!.uid
        // A room 31 s old by another owner is deleted. The user's own 1 s old room is left
        // unclaimed, with no b. With neither usable, the manager creates a new room owned by the
        // user.
        Opponent.write("g-v1/old", waitingRoom("old", Opponent.UID, 31_000))
        Opponent.write("g-v1/mine", waitingRoom("mine", me, 1_000))
        val manager = GameRoomManager(activity)
        GamePlayer.idle(100)

        val rooms = Opponent.rooms()
        assertFalse(rooms.containsKey("old"))
        assertNull((rooms["mine"] as Map<*, *>)["b"])
        val created = manager.getRoomCreated().value!!
        assertTrue(created.roomId != "mine" && created.playerAuid == me && created.gameRoomStatus == "n")
        assertEquals(created.roomId, (rooms[created.roomId] as Map<*, *>)["r"])

        // Leaving deletes the created room, and a later join on it does not reach getRoomJoined.
        manager.leaveRoom()
        GamePlayer.idle(10)
        assertFalse(Opponent.rooms().containsKey(created.roomId))
        Opponent.join(created.roomId!!)
        GamePlayer.idle(10)
        assertNull(manager.getRoomJoined().value)
    }

    @Test
    fun anotherUsersRoomIsClaimedAndALostClaimSearchesAgain() {
        val (activity, joined) = joinOpenRoom()
        val room = joined.getRoomJoined().value!!
        assertEquals("open", room.roomId)
        assertEquals("r" to "Asha", room.gameRoomStatus to room.playerBName)

        // The status is flipped to r after the manager is built but before it runs, so its claim
        // on taken is lost. b stays unset, and the manager goes on to create its own room.
        Opponent.write("g-v1/taken", waitingRoom("taken", Opponent.UID, 1_000))
        val searching = GameRoomManager(activity)
        Opponent.write("g-v1/taken/s", "r")
        GamePlayer.idle(100)
        assertNull((Opponent.rooms()["taken"] as Map<*, *>)["b"])
        assertNull(searching.getRoomJoined().value)
        assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, searching.getRoomCreated().value!!.playerAuid)
    }

    @Test
    fun ownTurnDataIsIgnoredAndTheOpponentsArrives() {
        val (_, manager) = joinOpenRoom()

        // Turn data sent by the joiner is stored under td with i = b, and is not delivered back to
        // its sender.
        manager.sendTurnData(TurnData().apply { dataCode = 1; diceResult = 4; gameStoneNumber = 2 })
        GamePlayer.idle(100)
        assertEquals("b", (Opponent.read("g-v1/open/td") as Map<*, *>)["i"])
        assertNull(manager.getTurnData().value)

        // Data stamped as coming from a is delivered.
        Opponent.write("g-v1/open/td", TurnData().apply { fromUid = "a"; timeStamp = "x1"; dataCode = 1; diceResult = 5 })
        GamePlayer.idle(100)
        assertEquals(5, manager.getTurnData().value!!.diceResult)
    }
}
