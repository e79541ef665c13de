/*
 * Covers the Home screen: the settings menu, sound toggling and playback, help, share, double-back
 * exit, the player card, number formatting, the forced update check and ad placement. Each test
 * starts the activity at Home through GamePlayer. Tests that need remote config values call
 * resetServices, publish the values, and start with the keeping variant so the published values
 * stay in effect. Private GameViewModel members are read, replaced or invoked by reflection when
 * the UI gives no handle on them.
 */
package com.rr.ludoclassical.home

import android.content.Intent
import android.media.MediaPlayer
import android.text.style.URLSpan
import android.text.Spanned
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.findNavController
import app.board.toReadableNumberString
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.google.android.material.button.MaterialButton
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.rr.ludoclassical.arch.activity.ContainerActivity
import com.rr.ludoclassical.arch.activity.GameViewModel
import com.rr.ludoclassical.game.GamePlayer
import com.rr.ludolite.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    private fun ContainerActivity.button(id: Int) = findViewById<MaterialButton>(id)

    private fun ContainerActivity.destination() = findNavController(R.id.nav_host_fragment).currentDestination?.id

    /**
     * Reads the private interstitialAd field; it stays null when no interstitial has been created.
     */
    private fun GameViewModel.interstitial() = GameViewModel::class.java.getDeclaredField("interstitialAd")
        .apply { isAccessible = true }.get(this) as InterstitialAd?

    @Test
    fun theGearShowsAndHidesTheSettingsButtons() {
        // The four menu buttons start disabled. One gear click enables them and slides the last
        // one to 600f; a second click disables them and moves it back to 0f.
        val activity = GamePlayer.startAtHome()
        val settings = listOf(R.id.opSoundB, R.id.opHelpB, R.id.opShareB, R.id.opRatingB).map { activity.button(it) }
        assertTrue(settings.none { it.isEnabled })
        activity.button(R.id.settingsB).performClick()
        GamePlayer.idle(300)
        assertTrue(settings.all { it.isEnabled })
        assertEquals(600f, settings.last().translationY)
        activity.button(R.id.settingsB).performClick()
        GamePlayer.idle(300)
        assertTrue(settings.none { it.isEnabled })
        assertEquals(0f, settings.last().translationY)

        // An open menu also closes when the root layout is touched.
        activity.button(R.id.settingsB).performClick()
        GamePlayer.touch(activity.findViewById(R.id.homeRootLayout))
        assertTrue(settings.none { it.isEnabled })
    }

    @Test
    fun theSoundButtonFlipsTheSavedSoundStateAndItsIcon() {
        val activity = GamePlayer.startAtHome()
        val sound = activity.button(R.id.opSoundB)
        // GAME_DATA is opened with mode 0 (MODE_PRIVATE). Each getBoolean default is the opposite
        // of the expected value, so the check passes only if the value was really written.
        val prefs = activity.getSharedPreferences("GAME_DATA", 0)
        // The icon is compared by reference, so the toggle must set a different drawable.
        val onIcon = sound.icon
        activity.button(R.id.settingsB).performClick()
        sound.performClick()
        assertEquals(false, activity.viewModel.gameSoundOn.value)
        assertFalse(prefs.getBoolean("VOLUME_STATE", true))
        assertTrue(sound.icon !== onIcon)
        activity.button(R.id.settingsB).performClick()
        sound.performClick()
        assertEquals(true, activity.viewModel.gameSoundOn.value)
        assertTrue(prefs.getBoolean("VOLUME_STATE", false))
    }

    @Test
    fun soundsPlayOnlyWhileSoundIsOnAndStopWhenAsked() {
        // Registers a 500 ms media entry for every raw resource so the shadow players built from
        // them can be prepared and started.
        val context = RuntimeEnvironment.getApplication()
        R.raw::class.java.fields.forEach {
            val uri = "android.resource://${context.packageName}/${it.getInt(null)}"
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), ShadowMediaPlayer.MediaInfo(500, 0))
        }
        val activity = GamePlayer.startAtHome()
        @Suppress("UNCHECKED_CAST")
        val players = GameViewModel::class.java.getDeclaredField("soundPlayers").apply { isAccessible = true }
            .get(activity.viewModel) as List<MediaPlayer>
        activity.viewModel.playSound(0)
        assertTrue(players[0].isPlaying)
        activity.viewModel.stopSounds()
        assertFalse(players[0].isPlaying)
        // With sound off, playSound(3) leaves player 3 stopped.
        activity.viewModel.gameSoundOn.value = false
        activity.viewModel.playSound(3)
        assertFalse(players[3].isPlaying)
    }

    @Test
    fun helpShowsTheRulesAndThePrivacyLinkAndBackReturnsHome() {
        val activity = GamePlayer.startAtHome()
        activity.button(R.id.settingsB).performClick()
        activity.button(R.id.opHelpB).performClick()
        GamePlayer.idle(100)
        assertEquals(R.id.helpFragment, activity.destination())
        val rules = activity.findViewById<TextView>(R.id.helpDescTV).text.toString()
        assertTrue(rules.contains(activity.getString(R.string.game_rule_1_desc)))
        val link = activity.findViewById<TextView>(R.id.id_privacy_policy).text as Spanned
        // The privacy text must carry exactly one URLSpan; single() throws if it has none or
        // several.
        assertTrue(link.getSpans(0, link.length, URLSpan::class.java).single().url.contains("privacy-policy"))
        activity.onBackPressedDispatcher.onBackPressed()
        GamePlayer.idle(100)
        assertEquals(R.id.homeFragment, activity.destination())
    }

    @Test
    fun shareSendsTheAppNameAndStoreLink() {
        val activity = GamePlayer.startAtHome()
        // Clears earlier starts so the next started activity is the share intent.
        shadowOf(activity).clearNextStartedActivities()
        activity.button(R.id.settingsB).performClick()
        activity.button(R.id.opShareB).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        val text = intent.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith("Ludo ") && text.endsWith("details?id=com.rr.ludolite"))
    }

    @Test
    fun backTwiceWithinTwoSecondsLeavesAndLaterWarnsAgain() {
        val activity = GamePlayer.startAtHome()
        // The first back press warns. After more than two seconds the window has lapsed, so the
        // next press warns again rather than leaving. A third press inside the window finishes the
        // activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(activity.getString(R.string.app_exit_warning), ShadowToast.getTextOfLatestToast())
        Thread.sleep(2100) // the window is measured on the wall clock
        ShadowToast.reset()
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(activity.getString(R.string.app_exit_warning), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun thePlayerCardShowsNameScoreWithCommasAndAPicture() {
        val activity = GamePlayer.startAtHome()
        activity.viewModel.score.value = 1234567L
        // 1234567 is grouped as 567, then 34, then 12, giving 12,34,567.
        assertEquals("12,34,567", activity.findViewById<TextView>(R.id.gameScoreTV).text.toString())
        assertEquals("Guest", activity.findViewById<TextView>(R.id.playerNameTV).text.toString())
        // Gives the picture about 2.4 s to load, advancing the looper by 100 ms and the wall clock
        // by 20 ms in each of 20 rounds.
        repeat(20) { GamePlayer.idle(100); Thread.sleep(20) }
        assertTrue(activity.findViewById<android.widget.ImageView>(R.id.picIV).drawable != null)
    }

    @Test
    fun numbersGetCommasAfterThreeThenEveryTwoDigits() {
        // Only the last three digits form a group; every group to the left of them has two digits.
        // So 123456 becomes 1,23,456.
        assertEquals(
            listOf("123", "1,234", "12,345", "1,23,456", "12,34,567"),
            listOf("123", "1234", "12345", "123456", "1234567").map { it.toReadableNumberString() }
        )
    }

    @Test
    fun anAvailableUpdateStartsTheImmediateFlowOnceWhenRemoteConfigForcesIt() {
        GamePlayer.resetServices()
        FirebaseRemoteConfig.publish("ind_is_force_update_enabled", true)
        val activity = GamePlayer.startAtHomeKeepingServices()
        // The FakeAppUpdateManager reports an available update and replaces the view model's
        // manager. checkForUpdate is then invoked directly so the fake is the one consulted.
        val fake = FakeAppUpdateManager(activity)
        fake.setUpdateAvailable(46)
        GameViewModel::class.java.getDeclaredField("appUpdateManager").apply { isAccessible = true }.set(activity.viewModel, fake)
        GameViewModel::class.java.getDeclaredMethod("checkForUpdate").apply { isAccessible = true }.invoke(activity.viewModel)
        GamePlayer.idle(100)
        // The immediate flow is shown and updateInfo stays null.
        assertTrue(fake.isImmediateFlowVisible)
        assertNull(activity.viewModel.updateInfo.value)
    }

    @Test
    fun adsShowOnlyWhereRemoteConfigTurnsThemOn() {
        // Clears the SDK's initialized flag so the next assertion proves that opening Home
        // initializes it.
        AudienceNetworkAds::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(AudienceNetworkAds, false)
        val plain = GamePlayer.startAtHome()
        assertTrue(AudienceNetworkAds.isInitialized(plain))
        // Without published config, Home gets no banner child and no interstitial.
        assertEquals(0, plain.findViewById<LinearLayout>(R.id.homeBannerAdLL).childCount)
        assertNull(plain.viewModel.interstitial())

        GamePlayer.resetServices()
        FirebaseRemoteConfig.publish("ind_ads_is_enable_at_with_in_home", true)
        FirebaseRemoteConfig.publish("ind_ads_banner_ids", "banner-1")
        FirebaseRemoteConfig.publish("ind_ads_is_enable_at_game_end", true)
        FirebaseRemoteConfig.publish("ind_ads_interstitial_ids", "end-1")
        val withAds = GamePlayer.startAtHomeKeepingServices()
        // With the home banner enabled, the banner built from banner-1 is the first child of the
        // banner layout.
        val banner = withAds.findViewById<LinearLayout>(R.id.homeBannerAdLL).getChildAt(0) as AdView
        assertEquals("Ad banner-1", banner.text.toString())
        withAds.button(R.id.settingsB).performClick()
        withAds.button(R.id.opHelpB).performClick()
        GamePlayer.idle(100)
        // After going to help and back, the same banner's text is empty.
        withAds.onBackPressedDispatcher.onBackPressed()
        GamePlayer.idle(100)
        assertEquals("", banner.text.toString())
        // The game-end interstitial is already loaded at Home, and showing it invalidates it.
        val interstitial = withAds.viewModel.interstitial()!!
        assertTrue(interstitial.isAdLoaded)
        withAds.viewModel.showInterstitialAd()
        assertTrue(interstitial.isAdInvalidated)
        // Resets the published values so later tests start without ads.
        GamePlayer.resetServices()
    }
}
