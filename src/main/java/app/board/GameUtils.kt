/*
 * Shared helpers for crash reporting through Firebase Crashlytics, for animating a view's
 * translation or scale, for random picks from one time-seeded java.util.Random, and for finding a
 * view's center relative to the root view's center. Each animation helper builds an AnimatorSet,
 * starts it and returns it, so the caller can cancel or end it. wobbleView and pulseScale repeat
 * forever, while scaleAnimation runs once. getRandomBotName relies on nextRandomInt returning a
 * value from 1 to size.
 */
package app.board

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import app.game.board.BoardPoint
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.rr.ludolite.R
import java.util.Random

object GameUtils {
    /**
     * Records the exception as non-fatal, so the app keeps running.
     */
    fun logException(exception: Exception) {
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

    /**
     * Seeded with the current time once, when the object is first used; every nextRandomInt call
     * shares this instance.
     */
    private val random = Random(System.currentTimeMillis())

    /**
     * Moves the view from its current translation to (toX, toY) and back, each leg taking duration
     * milliseconds, with no end. The caller must cancel the returned set to stop it.
     */
    fun wobbleView(view: View, duration: Int, toX: Float, toY: Float): AnimatorSet {
        val xAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, toX)
        xAnimator.duration = duration.toLong()
        xAnimator.interpolator = AccelerateDecelerateInterpolator()
        xAnimator.repeatMode = ObjectAnimator.REVERSE
        xAnimator.repeatCount = ObjectAnimator.INFINITE
        val yAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, toY)
        yAnimator.duration = duration.toLong()
        yAnimator.interpolator = AccelerateDecelerateInterpolator()
        yAnimator.repeatMode = ObjectAnimator.REVERSE
        yAnimator.repeatCount = ObjectAnimator.INFINITE
        val animation = AnimatorSet()
        animation.playTogether(xAnimator, yAnimator)
        animation.start()
        return animation
    }

    /**
     * Uses the same back-and-forth pattern as wobbleView but on scale. With xTo = 1.2 the view
     * grows to 120% width and shrinks back, repeating until cancelled.
     */
    fun pulseScale(
        view: View,
        duration: Int,
        xTo: Float,
        yTo: Float
    ): AnimatorSet {
        val xAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, xTo)
        xAnimator.duration = duration.toLong()
        xAnimator.interpolator = AccelerateDecelerateInterpolator()
        xAnimator.repeatMode = ObjectAnimator.REVERSE
        xAnimator.repeatCount = ObjectAnimator.INFINITE
        val yAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, yTo)
        yAnimator.duration = duration.toLong()
        yAnimator.interpolator = AccelerateDecelerateInterpolator()
        yAnimator.repeatMode = ObjectAnimator.REVERSE
        yAnimator.repeatCount = ObjectAnimator.INFINITE
        val animation = AnimatorSet()
        animation.playTogether(xAnimator, yAnimator)
        animation.start()
        return animation
    }

    /**
     * Has no repeat settings, so the view stays at the target scale when the animation ends.
     */
    fun scaleAnimation(view: View, duration: Int, xTo: Float, yTo: Float): AnimatorSet {
        val xAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, xTo)
        xAnimator.duration = duration.toLong()
        xAnimator.interpolator = AccelerateDecelerateInterpolator()
        val yAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, yTo)
        yAnimator.duration = duration.toLong()
        yAnimator.interpolator = AccelerateDecelerateInterpolator()
        val animation = AnimatorSet()
        animation.playTogether(xAnimator, yAnimator)
        animation.start()
        return animation
    }

    /**
     * Get a random bot name.
     *
     * @param context    context to fetch the bot names.
     * @return not null random bot name.
     */
    fun getRandomBotName(context: Context): String {
        // Needs at least one name. With none, nextRandomInt gets a size of 0 and Random.nextInt
        // throws.
        val array = context.resources.getStringArray(R.array.bot_names)
        // nextRandomInt returns 1 to size, so subtracting 1 gives a valid index. With 5 names it
        // returns 1 to 5, which index 0 to 4.
        return array[nextRandomInt(array.size) - 1]
    }

    /**
     * Returns a value from 1 to size inclusive. size must be positive, or Random.nextInt throws.
     */
    fun nextRandomInt(size: Int): Int {
        return random.nextInt(size) + 1
    }

    /**
     * Returns how far the center of the view's visible part lies from the root view's center, in
     * pixels, positive to the right and down. A view with no visible area gives (0, 0). Example: a
     * root 1080 wide and a visible rect from 100 to 300 give x = 200 - 540 = -340.
     */
    fun getViewOffset(v: View): BoardPoint {
        val offset = Rect()
        // Fills offset with only the visible part of the view, so a partly clipped view is
        // centered on what shows.
        val isVisible = v.getGlobalVisibleRect(offset)
        var x = 0
        var y = 0
        if (isVisible) {
            val rootView: View = v.getRootView()
            val rootCenterX: Int = rootView.getRight() / 2
            val rootCenterY: Int = rootView.getBottom() / 2
            val vCenterX: Int = (offset.right - offset.left) / 2 + offset.left
            val vCenterY: Int = (offset.bottom - offset.top) / 2 + offset.top
            x = vCenterX - rootCenterX
            y = vCenterY - rootCenterY
        }
        return BoardPoint(x, y)
    }

    // Debug logging is disabled.
    fun logDebug(msg: String) {
    }
}
