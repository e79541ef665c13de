/*
 * Runs as a JUnit test so that Robolectric's runner can host the app. It prints two screen names:
 * where the app stood right after setup, and where it stood after about three seconds of looper
 * time. NATIVE graphics mode makes view.draw produce real pixels, so the PNG shows the actual
 * layout. Remote config values are published before the activity is built, so the app reads them
 * on its first start.
 */
package com.rr.ludoclassical

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.navigation.findNavController
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.rr.ludoclassical.arch.activity.ContainerActivity
import com.rr.ludolite.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts the app as Android would, under Robolectric: builds ContainerActivity, lets the splash
 * pass, prints the screen it reached and writes a screenshot to target/screenshots/. Remote config
 * values given as -Dremote-config.KEY=VALUE are published before the start. Not part of the
 * default test run; README.md gives the command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {

    @Test
    fun start() {
        // Each system property named remote-config.KEY becomes one published key. For example,
        // -Dremote-config.ind_is_online_game_enabled=true publishes that key with the string value
        // "true", because System.getProperty always returns a String.
        System.getProperties().stringPropertyNames().filter { it.startsWith("remote-config.") }.forEach {
            FirebaseRemoteConfig.publish(it.removePrefix("remote-config."), System.getProperty(it))
        }
        val activity = Robolectric.buildActivity(ContainerActivity::class.java).setup().get()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        println("Screen: ${activity.resources.getResourceEntryName(navController.currentDestination!!.id)}")
        // Thirty rounds of 100 ms give three seconds of looper time. The real 50 ms sleep in each
        // round gives background threads time to post their results back to the main looper.
        repeat(30) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50) // lets Glide's background loads finish
        }
        // Throws if the nav controller has no current destination.
        val destination = navController.currentDestination!!
        println("Screen: ${activity.resources.getResourceEntryName(destination.id)}")

        val view = activity.window.decorView
        // createBitmap throws if the width or height is 0, so the decor view must already be laid
        // out, which setup() does.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The file is named after the destination's resource entry name, for example
        // homeFragment.png. A later run that ends on the same screen overwrites it.
        val file = File("target/screenshots/${activity.resources.getResourceEntryName(destination.id)}.png")
        // The path is relative to the working directory, and mkdirs creates any missing folders.
        file.parentFile!!.mkdirs()
        // PNG is lossless, so the quality value 100 has no effect. use closes the stream even if
        // compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
