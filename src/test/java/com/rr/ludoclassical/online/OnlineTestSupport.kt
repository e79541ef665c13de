/*
 * Provides the setup shared by the online tests: a second user that reads and writes the same
 * database tree, and entry points that open the waiting room or a joined game. startRealGame
 * builds on startWaitingRoom, and both check the navigation destination before returning so a
 * failed setup stops at once.
 */
package com.rr.ludoclassical.online

import android.widget.TextView
import androidx.navigation.findNavController
import app.data.model.TurnData
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.rr.ludoclassical.arch.activity.ContainerActivity
import com.rr.ludoclassical.game.GamePlayer
import com.rr.ludoclassical.game.databaseValue
import com.rr.ludolite.R

/** The second player: another signed-in user who reads and writes the same database tree. */
object Opponent {
    const val UID = "0000" // below every 32-digit uid, so this user moves first
    const val NAME = "Bina"

    fun read(path: String): Any? = databaseValue(path)

    fun write(path: String, value: Any?) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value)
    }

    /**
     * Returns an empty map when g-v1 holds nothing.
     */
    fun rooms(): Map<*, *> = read("g-v1") as Map<*, *>? ?: emptyMap<String, Any>()

    /** Claims a waiting room as the joining player ("b") does. */
    fun join(roomId: String) {
        // The status is set to r before the uid, picture and name of seat b are written.
        write("g-v1/$roomId/s", "r")
        write("g-v1/$roomId/bi", UID)
        write("g-v1/$roomId/bp", "null")
        write("g-v1/$roomId/b", NAME)
    }

    fun send(roomId: String, key: String, stamp: String, fill: TurnData.() -> Unit) {
        // fill runs after fromUid and the stamp are set, so it can override either.
        write("g-v1/$roomId/$key", TurnData().apply { fromUid = "b"; timeStamp = stamp; fill() })
    }
}

/** Signs a user in, turns online play on and opens the waiting room from Home. */
fun startWaitingRoom(): ContainerActivity {
    val activity = GamePlayer.startAtHome()
    FirebaseAuth.getInstance().signIn("Asha")
    activity.viewModel.onSignedIn()
    // The flag is published and activated before the button is clicked, so online play is on when
    // the click is handled.
    FirebaseRemoteConfig.publish("ind_is_online_game_enabled", true)
    activity.viewModel.remoteConfig.fetchAndActivate()
    activity.findViewById<TextView>(R.id.playOnlineB).performClick()
    GamePlayer.idle(100)
    check(activity.findNavController(R.id.nav_host_fragment).currentDestination?.id == R.id.waitingRoomFragment)
    return activity
}

/** Opens an online game against the opponent, who joins the room this user created. */
fun startRealGame(): Pair<ContainerActivity, String> {
    val activity = startWaitingRoom()
    // single() needs exactly one room, the one this user just created.
    val roomId = Opponent.rooms().keys.single() as String
    Opponent.join(roomId)
    // Same waits as the bot path: 4100 ms to reach the game, then 1100 ms for the first turn.
    GamePlayer.idle(4100)
    check(activity.findNavController(R.id.nav_host_fragment).currentDestination?.id == R.id.onlineGameFragment)
    GamePlayer.idle(1100)
    return activity to roomId
}
