/*
 * Test driver and reflection helpers shared by the game and sign-in tests. startAtHome resets
 * auth, database and remote config, then builds ContainerActivity and idles past the splash,
 * failing unless home is showing. playUntilDialog repeats a tap-and-idle step, and idle is the one
 * way these tests move the paused main looper forward. field, setField and call reach private
 * members by name. databaseValue reads a path once through a listener.
 */
package com.rr.ludoclassical.game

import android.app.Dialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import app.board.ChatPresets
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.rr.ludoclassical.arch.activity.ContainerActivity
import com.rr.ludolite.R
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Drives the app as a player would: starts it to Home, taps dice and stones, waits for dialogs. */
object GamePlayer {

    /** Clears what the stand-in services keep between tests that share one process. */
    fun resetServices() {
        // The whole tree is cleared by setting the root path to null, and remote config is
        // restored by publishing every default from ChatPresets again.
        FirebaseAuth.getInstance().signOut()
        FirebaseDatabase.getInstance().getReference("").setValue(null)
        ChatPresets.getRemoteDefaults().forEach { (key, value) -> FirebaseRemoteConfig.publish(key, value) }
    }

    fun startAtHome(): ContainerActivity {
        resetServices()
        return startAtHomeKeepingServices()
    }

    /** Starts the app on whatever the stand-in services hold now, such as published config. */
    fun startAtHomeKeepingServices(): ContainerActivity {
        val activity = Robolectric.buildActivity(ContainerActivity::class.java).setup().get()
        // 2500 ms of looper time takes the app past the splash delay. check throws
        // IllegalStateException if the app is not on home.
        idle(2500)
        check(activity.findNavController(R.id.nav_host_fragment).currentDestination?.id == R.id.homeFragment)
        return activity
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs every task that falls due.
     */
    fun idle(millis: Long) = ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)

    fun touch(view: View) {
        val now = SystemClock.uptimeMillis()
        // Sends only an ACTION_DOWN at (1,1), with no matching ACTION_UP, so only views that react
        // to a down touch respond.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    }

    /**
     * Taps the given seats' dice and movable stones until a dialog holding [dialogViewId] shows;
     * returns that dialog, or fails after [maxSteps] half-second steps.
     */
    fun playUntilDialog(activity: ContainerActivity, seats: List<String>, dialogViewId: Int, maxSteps: Int = 40000): Dialog {
        // View ids are built from the seat name; for example, "P1" gives id_p1_dice and
        // id_p1_stone_1 through id_p1_stone_4.
        val dice = seats.map { activity.findViewById<View>(viewId("id_${it.lowercase()}_dice")) }
        val stones = seats.flatMap { seat -> (1..4).map { activity.findViewById<View>(viewId("id_${seat.lowercase()}_stone_$it")) } }
        repeat(maxSteps) {
            // A die is clicked only while it has a click listener, so dice without one are skipped
            // in that step.
            dice.forEach { if (it.hasOnClickListeners()) it.performClick() }
            stones.forEach { touch(it) }
            idle(500)
            val dialog = ShadowDialog.getLatestDialog()
            // Only a showing dialog that contains dialogViewId ends the loop; any other dialog is
            // ignored and play goes on. The default of 40000 steps allows 20000 seconds of looper
            // time.
            if (dialog != null && dialog.isShowing && dialog.findViewById<View>(dialogViewId) != null) return dialog
        }
        error("no end dialog after $maxSteps steps")
    }

    /**
     * Reads the static R.id field with that name and throws NoSuchFieldException if no such id
     * exists.
     */
    private fun viewId(name: String) = R.id::class.java.getField(name).getInt(null)
}

/**
 * The fragment currently shown in the nav host; !! throws if there is no nav host or no primary
 * fragment.
 */
fun ContainerActivity.currentFragment(): Fragment =
    supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

/** Reads a private field, as a test looks into a screen's state. */
fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

/**
 * Like field, it searches only the runtime class's own declared fields, so a field inherited from
 * a superclass throws NoSuchFieldException.
 */
fun Any.setField(name: String, value: Any?) = javaClass.getDeclaredField(name).apply { isAccessible = true }.set(this, value)

/**
 * Matches only by name and argument count, among methods declared on the runtime class itself. It
 * throws NoSuchElementException if none matches, and takes the first match when overloads share a
 * count.
 */
fun Any.call(name: String, vararg args: Any?): Any? =
    javaClass.declaredMethods.first { it.name == name && it.parameterCount == args.size }
        .apply { isAccessible = true }.invoke(this, *args)

/** The value at a database path now, as any user of the shared tree reads it. */
fun databaseValue(path: String): Any? {
    var value: Any? = null
    // The listener fills in value only when the main looper runs it. The one-millisecond idle
    // below gives it that chance.
    FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.getValue(Any::class.java) }
        override fun onCancelled(error: DatabaseError) {}
    })
    GamePlayer.idle(1)
    // Null means either an empty path or no answer within that idle. Numbers come back as Long, as
    // the tests' 200L checks show.
    return value
}
