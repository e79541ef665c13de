/*
 * Plays whole games against the computer through the real UI. GamePlayer taps P1's dice and stones
 * until the end-of-game dialog appears. The first test checks the score reward, then a rematch,
 * then the way back home. The second test leaves mid-game while the computer seat has the turn and
 * checks that the app still ends up home. Each test starts from startAtHome, so the stored score
 * begins at 0.
 */
package com.rr.ludoclassical.game

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import com.rr.ludolite.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ComGameTest {

    @Test
    fun playsAgainstTheComputerToTheEndDialogThenRematchAndHome() {
        val activity = GamePlayer.startAtHome()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        activity.findViewById<TextView>(R.id.singlePlayerB).performClick()
        GamePlayer.idle(100)
        assertEquals(R.id.comGameFragment, navController.currentDestination?.id)

        val dialog = GamePlayer.playUntilDialog(activity, listOf("P1"), R.id.gameWonStatusTitle)
        val result = dialog.findViewById<TextView>(R.id.gameWonStatusTitle).text.toString()
        assertTrue(result, result == "Winner" || result == "Looser")
        // A win adds 25 to the starting score of 0; a loss leaves it at 0.
        assertEquals(if (result == "Winner") 25L else 0L, activity.viewModel.score.value)

        dialog.findViewById<TextView>(R.id.id_rematch_button).performClick()
        // A full second of looper time lets the rematch rebuild the game screen.
        GamePlayer.idle(1000)
        assertEquals(R.id.comGameFragment, navController.currentDestination?.id)
        val second = GamePlayer.playUntilDialog(activity, listOf("P1"), R.id.gameWonStatusTitle)
        second.findViewById<TextView>(R.id.id_home_button).performClick()
        GamePlayer.idle(100)
        assertEquals(R.id.homeFragment, navController.currentDestination?.id)
    }

    @Test
    fun leavingWhileTheComputerWaitsToRollReturnsHome() {
        val activity = GamePlayer.startAtHome()
        activity.findViewById<TextView>(R.id.singlePlayerB).performClick()
        GamePlayer.idle(1100)
        // Calls the screen's private updateTurnUi by reflection, giving the turn to P3, the
        // computer seat. The back press then happens while the computer waits to roll.
        activity.currentFragment().call("updateTurnUi", "P3")
        activity.onBackPressedDispatcher.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Three seconds are enough for any delayed computer roll to fire, and the destination must
        // still be home afterwards.
        GamePlayer.idle(3000)
        assertEquals(R.id.homeFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }
}
