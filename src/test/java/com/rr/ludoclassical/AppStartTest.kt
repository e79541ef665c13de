/*
 * Robolectric checks of app start. The container activity first shows the splash destination.
 * After two seconds of main-looper time it shows home, with the default player name and a zero
 * score. Its viewModel instance also survives activity recreation. Each test builds a fresh
 * ContainerActivity. Idling the paused main looper moves Robolectric's clock forward, so delayed
 * tasks posted by the splash run in order.
 */
package com.rr.ludoclassical

import android.widget.TextView
import androidx.navigation.findNavController
import com.rr.ludoclassical.arch.activity.ContainerActivity
import com.rr.ludolite.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun splashGivesWayToHome() {
        val activity = Robolectric.buildActivity(ContainerActivity::class.java).setup().get()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        // Right after setup(), before any delayed task runs, the nav graph's start screen is
        // splash.
        assertEquals(R.id.splashFragment, navController.currentDestination?.id)

        // Runs every main-looper task due within the next two seconds. The switch from splash to
        // home has to fall inside that window for the next assertion to pass.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

        assertEquals(R.id.homeFragment, navController.currentDestination?.id)
        assertEquals("Guest", activity.findViewById<TextView>(R.id.playerNameTV).text.toString())
        assertEquals("0", activity.findViewById<TextView>(R.id.gameScoreTV).text.toString())
    }

    @Test
    fun theGameStateOutlivesARotation() {
        val controller = Robolectric.buildActivity(ContainerActivity::class.java).setup()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val viewModel = controller.get().viewModel
        controller.recreate()
        // assertSame checks identity, not equality: recreate() must hand the new activity the very
        // same viewModel object.
        assertSame(viewModel, controller.get().viewModel)
    }
}
