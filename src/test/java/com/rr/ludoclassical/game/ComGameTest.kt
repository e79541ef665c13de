package com.rr.ludoclassical.game

import android.widget.TextView
import androidx.navigation.findNavController
import com.rr.ludolite.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
        assertEquals(if (result == "Winner") 25L else 0L, activity.viewModel.score.value)

        dialog.findViewById<TextView>(R.id.id_rematch_button).performClick()
        GamePlayer.idle(1000)
        assertEquals(R.id.comGameFragment, navController.currentDestination?.id)
        val second = GamePlayer.playUntilDialog(activity, listOf("P1"), R.id.gameWonStatusTitle)
        second.findViewById<TextView>(R.id.id_home_button).performClick()
        GamePlayer.idle(100)
        assertEquals(R.id.homeFragment, navController.currentDestination?.id)
    }
}
