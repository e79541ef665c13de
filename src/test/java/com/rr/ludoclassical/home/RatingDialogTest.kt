/*
 * Drives the rating dialog opened from the Home settings menu through each of its outcomes. The
 * outcomes are no stars, fewer than four stars with and without mail feedback, four or more stars
 * going to the store or the web page, and the sorry and later buttons. openRating and rate are the
 * shared steps. Each case is judged by the dialog's visibility, the toast, the next started
 * activity and the saved rating-denied flag.
 */
package com.rr.ludoclassical.home

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.RatingBar
import app.board.ext_sp_getIsRatingDenied
import app.board.ext_sp_setIsRatingDenied
import com.rr.ludoclassical.arch.activity.ContainerActivity
import com.rr.ludoclassical.game.GamePlayer
import com.rr.ludolite.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RatingDialogTest {

    /**
     * Opens the settings menu and then the rating button, and asserts that the newest dialog is
     * showing.
     */
    private fun openRating(activity: ContainerActivity): Dialog {
        activity.findViewById<View>(R.id.settingsB).performClick()
        activity.findViewById<View>(R.id.opRatingB).performClick()
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    /**
     * Sets the star count and presses confirm.
     */
    private fun Dialog.rate(stars: Float) {
        findViewById<RatingBar>(R.id.ratingBar).rating = stars
        findViewById<View>(R.id.confirm).performClick()
    }

    @Test
    fun theRatingButtonOpensTheDialogAndNoStarKeepsItOpen() {
        val activity = GamePlayer.startAtHome()
        val dialog = openRating(activity)
        // Confirming with zero stars only shows a toast.
        dialog.rate(0f)
        assertEquals("Please select the number of STARS", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
    }

    @Test
    fun fewerThanFourStarsAskForFeedbackByMail() {
        val activity = GamePlayer.startAtHome()
        val dialog = openRating(activity)
        // Three stars hide confirm and show the feedback description. "yes" closes the dialog,
        // saves the denied flag and starts a mailto SENDTO intent.
        dialog.rate(3f)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.desc).visibility)
        assertEquals(View.INVISIBLE, dialog.findViewById<View>(R.id.confirm).visibility)
        shadowOf(activity).clearNextStartedActivities()
        dialog.findViewById<View>(R.id.yes).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(activity.ext_sp_getIsRatingDenied())
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)

        // Clears the flag so the "no" path can be seen to leave it false.
        activity.ext_sp_setIsRatingDenied(false)
        val again = openRating(activity)
        again.rate(2f)
        again.findViewById<View>(R.id.no).performClick()
        assertFalse(again.isShowing)
        assertFalse(activity.ext_sp_getIsRatingDenied())
    }

    @Test
    fun fourStarsOrMoreOpenTheStoreOrElseTheWebPage() {
        val activity = GamePlayer.startAtHome()
        shadowOf(activity).clearNextStartedActivities()
        // Four stars open the market URI and also set the denied flag.
        openRating(activity).rate(4f)
        assertEquals("market://details?id=com.rr.ludolite", shadowOf(activity).nextStartedActivity.data.toString())
        assertTrue(activity.ext_sp_getIsRatingDenied())

        val web = Uri.parse("https://play.google.com/store/apps/details?id=com.rr.ludolite")
        // checkActivities(true) makes unresolvable starts fail. Only the web URL is given a
        // resolving browser, so the market intent fails and the dialog falls back to the web page.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, web), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        shadowOf(activity.application).checkActivities(true)
        openRating(activity).rate(5f)
        assertEquals(web, shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun sorryDeclinesRatingAndLaterDoesNot() {
        val activity = GamePlayer.startAtHome()
        // "sorry" sets the denied flag; "later" closes the dialog and leaves the flag false.
        openRating(activity).findViewById<View>(R.id.sorry).performClick()
        assertTrue(activity.ext_sp_getIsRatingDenied())
        val later = openRating(activity)
        later.findViewById<View>(R.id.later).performClick()
        assertFalse(later.isShowing)
        assertFalse(activity.ext_sp_getIsRatingDenied())
    }
}
