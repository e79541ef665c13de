package com.rr.ludoclassical.game

import android.content.DialogInterface
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import com.rr.ludolite.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OfflineGameTest {

    @Test
    fun fourPlayersPlayToTheRankingThenRematchAndHome() {
        val activity = GamePlayer.startAtHome()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        activity.findViewById<TextView>(R.id.mutiplayerB).performClick()
        GamePlayer.idle(100)
        val countDialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(2, countDialog.listView.checkedItemPosition)
        countDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        GamePlayer.idle(100)
        assertEquals(R.id.offlineGameFragment, navController.currentDestination?.id)

        val seats = listOf("P1", "P2", "P3", "P4")
        val ranking = GamePlayer.playUntilDialog(activity, seats, R.id.gameWonListView)
        assertEquals(3, ranking.findViewById<ListView>(R.id.gameWonListView).adapter.count)

        ranking.findViewById<TextView>(R.id.id_rematch_button).performClick()
        GamePlayer.idle(1000)
        val second = GamePlayer.playUntilDialog(activity, seats, R.id.gameWonListView)
        second.findViewById<TextView>(R.id.id_home_button).performClick()
        GamePlayer.idle(100)
        assertEquals(R.id.homeFragment, navController.currentDestination?.id)
    }
}
