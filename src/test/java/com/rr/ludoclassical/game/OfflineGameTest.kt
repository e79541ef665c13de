/*
 * Plays a four-player offline game from Home to the ranking, starts a rematch, plays it to the
 * ranking again, and then returns Home. The GamePlayer helpers start the activity, advance time
 * and drive every listed seat until a dialog holding the given view appears. The test also draws
 * each ranking row off-screen to check that its picture has visible pixels. It runs under
 * Robolectric in native graphics mode so that views really render.
 */
package com.rr.ludoclassical.game

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import com.rr.ludolite.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OfflineGameTest {

    @Test
    fun fourPlayersPlayToTheRankingThenRematchAndHome() {
        val activity = GamePlayer.startAtHome()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        activity.findViewById<TextView>(R.id.mutiplayerB).performClick()
        GamePlayer.idle(100)
        val countDialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The player-count list opens at position 2; position is the player count minus two (see
        // TurnRulesTest), so four players is preselected.
        assertEquals(2, countDialog.listView.checkedItemPosition)
        countDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        GamePlayer.idle(100)
        assertEquals(R.id.offlineGameFragment, navController.currentDestination?.id)

        val seats = listOf("P1", "P2", "P3", "P4")
        val ranking = GamePlayer.playUntilDialog(activity, seats, R.id.gameWonListView)
        val rows = ranking.findViewById<ListView>(R.id.gameWonListView)
        // With four seats the ranking holds three rows.
        assertEquals(3, rows.adapter.count)
        (0 until rows.childCount).forEach { assertTrue(drawsPixels(rows.getChildAt(it).findViewById(R.id.p_IV))) }

        // The rematch needs a longer idle than the other clicks before play can resume.
        ranking.findViewById<TextView>(R.id.id_rematch_button).performClick()
        GamePlayer.idle(1000)
        val second = GamePlayer.playUntilDialog(activity, seats, R.id.gameWonListView)
        second.findViewById<TextView>(R.id.id_home_button).performClick()
        GamePlayer.idle(100)
        assertEquals(R.id.homeFragment, navController.currentDestination?.id)
    }

    /**
     * Returns true when the view draws at least one pixel with non-zero alpha. The top byte of an
     * ARGB_8888 pixel is alpha, so `ushr 24` isolates it. A fully transparent row gives false. A
     * view of zero width or height makes createBitmap throw. This only works because the class
     * uses native graphics mode.
     */
    private fun drawsPixels(view: View): Boolean {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return IntArray(view.width * view.height).also { bitmap.getPixels(it, 0, view.width, 0, 0, view.width, view.height) }
            .any { it ushr 24 != 0 }
    }
}
