/*
 * Robolectric tests of sign-in at the home screen. The first opening starts a sign-in activity for
 * result. Tests resolve that intent, drive the resulting screen and feed results back through
 * shadowOf(activity).receiveResult. The tests also cover error dialogs chosen by connectivity,
 * connectivity broadcasts, score upload and its time limit, and the order of checks behind online
 * play. Auth, database and remote config keep their state across tests in one process. Every test
 * therefore starts through GamePlayer.startAtHome, which resets them first. Within each test,
 * later steps depend on the state left by earlier ones.
 */
package com.rr.ludoclassical.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.TextView
import androidx.navigation.findNavController
import app.board.ext_sp_getIsAppOpeningFirstTime
import app.board.ext_sp_setGameScoreUpdatedTimestamp
import com.firebase.ui.auth.SignInStandInActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.rr.ludoclassical.arch.activity.ContainerActivity
import com.rr.ludoclassical.game.GamePlayer
import com.rr.ludoclassical.game.databaseValue
import com.rr.ludolite.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    /** Opens the screen that the sign-in intent resolves to, as Android would. */
    private fun openSignIn(intent: Intent): SignInStandInActivity {
        // resolveActivity returns null when no activity matches, and !! then fails the test. The
        // assertion checks that the intent reaches the sign-in screen and no other.
        val resolved = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(SignInStandInActivity::class.java.name, resolved.name)
        // The screen is launched with a copy of the intent, so it does not share the instance
        // still queued on the home activity.
        return Robolectric.buildActivity(SignInStandInActivity::class.java, Intent(intent)).setup().get()
    }

    @Test
    fun theFirstOpeningSignsInThroughTheStandInAndHomeShowsTheUser() {
        val activity = GamePlayer.startAtHome()
        // By the time home is showing, the first-opening flag has already been set to false.
        assertFalse(activity.ext_sp_getIsAppOpeningFirstTime())
        // peek leaves the started intent in the queue, while nextStartedActivityForResult in later
        // tests removes it.
        val intent = shadowOf(activity).peekNextStartedActivityForResult().intent
        val signIn = openSignIn(intent)
        // With the name still empty, the click neither finishes the screen nor signs anyone in.
        signIn.signInButton.performClick()
        assertFalse(signIn.isFinishing)
        assertNull(FirebaseAuth.getInstance().currentUser)

        signIn.nameInput.setText("Asha")
        signIn.signInButton.performClick()
        assertTrue(signIn.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).resultCode)
        // Passing the same intent routes the OK result to the request code it was started with.
        // The home screen then shows the signed-in name.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null)
        assertEquals("Asha", activity.findViewById<TextView>(R.id.playerNameTV).text.toString())
        assertEquals("Asha", FirebaseAuth.getInstance().currentUser!!.displayName)
    }

    @Test
    fun cancelReturnsCanceledAndLaterOpeningsSignInSilentlyOrSignOut() {
        val activity = GamePlayer.startAtHome()
        val signIn = openSignIn(shadowOf(activity).nextStartedActivityForResult.intent)
        signIn.cancelButton.performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).resultCode)

        // Signs in directly on FirebaseAuth, with no screen involved. The activity built next must
        // pick that user up on its own.
        val user = FirebaseAuth.getInstance().signIn("Ravi")
        val later = Robolectric.buildActivity(ContainerActivity::class.java).setup()
        // 2500 ms matches the wait that startAtHomeKeepingServices uses to get past the splash.
        GamePlayer.idle(2500)
        assertEquals("Ravi", later.get().viewModel.playerName.value)
        assertEquals(user, later.get().viewModel.user)

        FirebaseAuth.getInstance().signOut()
        // Pause then resume makes the activity re-check the user. After sign-out, the player name
        // falls back to "Guest".
        later.pause().resume()
        GamePlayer.idle(100)
        assertEquals("Guest", later.get().viewModel.playerName.value)
    }

    @Test
    fun aFailedResultShowsTheErrorThatMatchesConnectivityAndOtherCodesAreIgnored() {
        val activity = GamePlayer.startAtHome()
        // Returns the message text of the newest dialog, or null when no dialog has been shown.
        fun lastMessage() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        val signInRequest = shadowOf(activity).nextStartedActivityForResult.intent

        // The same RESULT_CANCELED produces different messages, chosen only by internetAvailable:
        // false gives the network error, true gives the other error.
        activity.viewModel.internetAvailable = false
        shadowOf(activity).receiveResult(signInRequest, Activity.RESULT_CANCELED, null)
        assertEquals(activity.getString(R.string.network_error_msg), lastMessage())

        activity.viewModel.internetAvailable = true
        shadowOf(activity).receiveResult(signInRequest, Activity.RESULT_CANCELED, null)
        assertEquals(activity.getString(R.string.sign_in_other_error), lastMessage())

        // reset() clears the dialog history. A null latest dialog after a result for
        // getOtherRequestCode() therefore shows that no dialog followed it.
        ShadowDialog.reset()
        activity.startActivityForResult(Intent("update"), activity.getOtherRequestCode())
        shadowOf(activity).receiveResult(Intent("update"), Activity.RESULT_CANCELED, null)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun connectivityChangesReachTheActivityAndTheDatabaseReportsConnected() {
        val activity = GamePlayer.startAtHome()
        assertTrue(activity.viewModel.internetAvailable)
        assertEquals(true, activity.viewModel.internetConnected.value)
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network plus the CONNECTIVITY_ACTION broadcast imitates losing the
        // connection. Ten ms of idling lets the receiver run on the main looper.
        shadowOf(manager).setActiveNetworkInfo(null)
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        GamePlayer.idle(10)
        assertFalse(activity.viewModel.internetAvailable)
    }

    @Test
    fun signingInUploadsTheHigherScoreUnlessTheLastUploadIsTooRecent() {
        val activity = GamePlayer.startAtHome()
        val user = FirebaseAuth.getInstance().signIn("Meera")
        // The server holds 200 and the device holds 120. After onSignedIn the higher value wins on
        // both sides: the database keeps 200, the local score becomes 200, and the player name is
        // written at the p path.
        FirebaseDatabase.getInstance().getReference("l/${user.uid}/s").setValue(200L)
        activity.viewModel.score.value = 120L
        activity.viewModel.onSignedIn()
        GamePlayer.idle(10)
        assertEquals("Meera", databaseValue("l/${user.uid}/p"))
        assertEquals(200L, databaseValue("l/${user.uid}/s"))
        assertEquals(200L, activity.viewModel.score.value)

        // A saved time of 0 makes the last upload look long past, so an upload is due. The 300
        // then reaches the database.
        activity.ext_sp_setGameScoreUpdatedTimestamp(0L)
        activity.viewModel.score.value = 300L
        activity.viewModel.onSignedIn()
        GamePlayer.idle(10)
        assertEquals(300L, databaseValue("l/${user.uid}/s"))

        // The upload just made stored a recent time, so 400 is held back and the server keeps 300.
        // The last assertion shows that the stored time was rewritten.
        activity.viewModel.score.value = 400L
        activity.viewModel.onSignedIn()
        GamePlayer.idle(10)
        assertEquals(300L, databaseValue("l/${user.uid}/s"))
        assertNotEquals(0L, activity.getSharedPreferences("GAME_DATA", 0).getLong("GAME_SCORE_LAST_UPDATED_TIMESTAMP", 0L))
    }

    @Test
    fun onlinePlayChecksTheSwitchThenTheNetworkThenSignIn() {
        val activity = GamePlayer.startAtHome()
        // Clears the sign-in request queued by the first opening, so later checks see only what
        // the clicks start.
        shadowOf(activity).clearNextStartedActivities()
        val online = activity.findViewById<TextView>(R.id.playOnlineB)
        online.performClick()
        // With remote config back at its defaults, online play is off, and a click only shows this
        // toast.
        assertEquals(activity.getString(R.string.s_remote_config_error_play_online), ShadowToast.getTextOfLatestToast())

        // The value is published and then activated, so the viewModel's config object sees it
        // before the next click.
        FirebaseRemoteConfig.publish("ind_is_online_game_enabled", true)
        activity.viewModel.remoteConfig.fetchAndActivate()
        activity.viewModel.internetAvailable = false
        online.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.network_error_msg), dialog.findViewById<TextView>(android.R.id.message).text.toString())
        dialog.dismiss()

        activity.viewModel.internetAvailable = true
        // Each call removes one queued intent and returns null once the queue is empty. The loop
        // therefore drains everything left over.
        while (shadowOf(activity).nextStartedActivityForResult != null) Unit
        online.performClick()
        // With the switch on and the network up but no user signed in, the click starts sign-in.
        assertEquals(SignInStandInActivity.ACTION, shadowOf(activity).nextStartedActivityForResult.intent.action)

        FirebaseAuth.getInstance().signIn("Kiran")
        activity.viewModel.onSignedIn()
        online.performClick()
        GamePlayer.idle(100)
        // Once a user is signed in, the same click opens the waiting room.
        assertEquals(R.id.waitingRoomFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
        // Clears the signed-in user, the database and the config published in this test.
        GamePlayer.resetServices()
    }
}
