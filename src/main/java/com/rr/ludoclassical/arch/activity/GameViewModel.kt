/*
 * Holds the player's session state for the activity as LiveData: sign-in identity, score, sound
 * setting, opponent data, connectivity and in-app update info. The init block wires it in a fixed
 * order: preferences are read into the LiveData, remote config is set up before the ad and the
 * sounds read it, and the update check and the .info/connected listener start last. Score and
 * sound changes are written back to preferences by forever-observers. onCleared removes those
 * observers and releases the ad, the media players and the database listener. onSignedIn merges
 * the local score with the stored leaderboard entry and keeps the higher value.
 */
package com.rr.ludoclassical.arch.activity

import android.app.Application
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.board.GameUtils
import app.board.ChatPresets
import app.board.ext_sp_getGameScore
import app.board.ext_sp_getGameScoreUpdatedTimestamp
import app.board.ext_sp_getSoundState
import app.board.ext_sp_setGameScore
import app.board.ext_sp_setGameScoreUpdatedTimestamp
import app.board.ext_sp_setSoundState
import app.board.setVolume
import app.board.startPlayer
import app.chat.dialog.GameRoomManager
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.facebook.ads.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.rr.ludolite.R
import java.util.Random

class GameViewModel(application: Application) : AndroidViewModel(application) {

    private val appContext = application.applicationContext

    /**
     * Set from the activity's connectivity callback, whereas internetConnected follows the
     * database's own connection state. Both are copied into every analytics event.
     */
    var internetAvailable = false
    var internetConnected = MutableLiveData<Boolean>()
    var authenticated = MutableLiveData<Boolean>()

    private var interstitialAd: InterstitialAd? = null

    /**
     * Assigned in setupRemoteConfig and read by initInterstitialAd, initSounds and uploadScore, so
     * it must be set before any of them runs.
     */
    lateinit var remoteConfig: FirebaseRemoteConfig

    val playerName = MutableLiveData<String>()
    val score = MutableLiveData<Long>()

    val playerPhotoUri = MutableLiveData<Uri>()

    /**
     * Indexed by playSound: 0 dice throw, 1 movement, 2 kill, 3 win, 4 lose, 5 tick, 6 safe move,
     * 7 win move, 8 message. Entries are nullable because MediaPlayer.create returns null when a
     * player cannot be created.
     */
    private lateinit var soundPlayers: List<MediaPlayer?>
    val gameSoundOn = MutableLiveData<Boolean>()

    private val analytics: FirebaseAnalytics
    var user : FirebaseUser? =  null
        private set

    val appUpdateManager: AppUpdateManager
    val updateInfo = MutableLiveData<AppUpdateInfo>()

    /**
     * Writes every change of the sound flag to preferences. It is added with observeForever, so it
     * is not lifecycle-bound and stays attached until onCleared removes it.
     */
    private val soundObserver = Observer<Boolean> {
        application.ext_sp_setSoundState(it)
    }

    private val scoreObserver = Observer<Long> {
        application.ext_sp_setGameScore(it)
    }

    // Game state
    val opponentName = MutableLiveData<String>()
    val opponentPhotoUri = MutableLiveData<Uri>()
    var gameRoomManager : GameRoomManager? = null
    private var connectionListener: ValueEventListener? = null

    /**
     * Order matters: remoteConfig must be assigned before initInterstitialAd and initSounds, and
     * appUpdateManager before checkForUpdate.
     */
    init {
        internetConnected.value = false
        authenticated.value = false
        playerName.value = application.getString(R.string.guest)
        score.value = application.ext_sp_getGameScore()
        application.ext_sp_setSoundState(true)
        gameSoundOn.value = application.ext_sp_getSoundState()
        opponentName.value = application.getString(R.string.opponent)
        analytics = FirebaseAnalytics.getInstance(appContext)
        addObservers()
        setupRemoteConfig()
        initInterstitialAd()

        appUpdateManager = AppUpdateManagerFactory.create(appContext)
        checkForUpdate()
        observeConnection()
        initSounds()
    }

    /**
     * Releases what the init block acquired; the observers were added with observeForever, so they
     * must be removed here by hand.
     */
    override fun onCleared() {
        super.onCleared()
        removeObservers()
        interstitialAd?.destroy()
        soundPlayers.forEach { it?.release() }
        connectionListener?.let { FirebaseDatabase.getInstance().getReference(".info/connected").removeEventListener(it) }
    }

    fun isSignedIn(): Boolean {
        val auth = FirebaseAuth.getInstance()
        return auth.currentUser != null
    }

    /**
     * Loads only when an ad exists and is either not loaded or invalidated. With no ad (ads
     * disabled in remote config), both safe calls compare null and nothing happens.
     */
    fun reloadInterstitialAd() {
        if (interstitialAd?.isAdLoaded == false || interstitialAd?.isAdInvalidated == true) {
            interstitialAd?.loadAd()
        }
    }

    /**
     * Home is shown again: an ad for the next game end is loaded if the last one was used up.
     */
    fun initHome() {
        reloadInterstitialAd()
    }

    /**
     * A stone reached the centre in a local game.
     */
    fun onStoneFinished() {
        logEvent("FAE_ON_STONE_FINISHED", Bundle())
    }

    /**
     * Stops every sound that is still playing, so none carries over when a game ends or is left.
     */
    fun stopSounds() {
        soundPlayers.forEach { player ->
            if (player?.isPlaying == true) {
                player.pause()
                player.seekTo(0)
            }
        }
    }

    /**
     * Takes the current Firebase user and syncs the score with the leaderboard. It falls back to
     * the guest name when the user has no display name.
     */
    fun onSignedIn() {
        val auth = FirebaseAuth.getInstance()
        user = auth.currentUser

        uploadScore()

        playerName.value = user?.displayName ?: appContext.getString(R.string.guest)
        playerPhotoUri.value = user?.photoUrl
    }

    fun onSignedOut() {
        playerName.value = appContext.getString(R.string.guest)
    }

    fun resetOpponent() {
        opponentName.value = appContext.getString(R.string.opponent)
        opponentPhotoUri.value = null
        gameRoomManager = null
    }

    fun showInterstitialAd() {
        // A loaded, valid ad is shown. Otherwise a load is started and nothing is shown on this
        // call.
        if (interstitialAd?.isAdLoaded != true || interstitialAd?.isAdInvalidated == true)
            interstitialAd?.loadAd()
        else
            interstitialAd?.show()
    }

    fun addScore(addition: Int) {
        // Throws if score holds null; scoreObserver saves the new value to preferences.
        score.value = score.value!! + addition
    }

    /**
     * Splits the comma-separated value, drops blank entries and keeps the rest as they were split.
     * For example, "x,,y" gives [x, y], and one of the two is returned at random. With no entries
     * left it returns null.
     */
    fun pickRandomRemoteConfigId(keyInRemoteConfig: String): String? {
        val adsIdsString = remoteConfig.getString(keyInRemoteConfig)
        val adsIds = arrayListOf<String>()
        adsIdsString.split(",").forEach {
            if ("" != it.trim())
                adsIds.add(it)
        }
        return if (adsIds.isNotEmpty()) adsIds[Random().nextInt(adsIds.size)] else null
    }

    fun logEvent(eventKey: String, bundle: Bundle) {
        // Adds connection and sign-in state to every event, for example " p : true, s : false "
        // for client_status and "false" for internet_status.
        bundle.putString("client_status", " p : ${internetConnected.value}, s : ${authenticated.value} ")
        bundle.putString("internet_status", "$internetAvailable")
        analytics.logEvent(eventKey, bundle)
    }

    fun playSound(id : Int) {
        // Plays only when the sound flag is on; an id outside 0 to 8 throws.
        if (gameSoundOn.value!!) {
            soundPlayers[id].startPlayer()
        }
    }

    private fun uploadScore() {
        // A null score is treated as 0. When signed out, the score is only written back, which
        // also stores it through scoreObserver.
        val currentScore = score.value ?: 0L

        if (!isSignedIn()) {
            score.value = currentScore
            return
        }

        // Read first: with no saved time the default is one day before this read, so a first
        // upload stays due even when the clock moves on before the current time is taken.
        val lastUploadedScoreTimestamp = appContext.ext_sp_getGameScoreUpdatedTimestamp()
        val timestamp = System.currentTimeMillis()

        // Elapsed milliseconds are compared directly with the remote value, so that value is read
        // as milliseconds. With a limit of 3,600,000, an upload 20 minutes after the last one is
        // skipped.
        if ((timestamp - lastUploadedScoreTimestamp) < remoteConfig.getLong("ind_game_score_update_frequency")) {
            GameUtils.logDebug("frequency not meet to update score ")
            return
        }

        user?.let { user ->

            // Player's entry in the leaderboard node of the database
            val playerLeaderboardRef = FirebaseDatabase.getInstance().getReference("l/${user.uid}")
            // Name and time are written before the score is read, so they update on every due
            // upload even if the read is cancelled.
            playerLeaderboardRef.child("p").setValue(user.displayName)
            playerLeaderboardRef.child("t").setValue(System.currentTimeMillis())
            val playerScoreRef = playerLeaderboardRef.child("s")
            playerScoreRef.addListenerForSingleValueEvent(object: ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val existingScore = dataSnapshot.getValue(Long::class.java) // Get current score from firebase database

                    // Keep the higher of the stored and the local score
                    val finalScore: Long

                    if (existingScore == null) {
                        finalScore = currentScore
                        playerScoreRef.setValue(finalScore)
                    } else {
                        // For example, a stored 120 and a local 90 leave 120 in the database and
                        // set the local score to 120, which scoreObserver then saves.
                        finalScore = if (currentScore > existingScore) currentScore else existingScore
                        playerScoreRef.setValue(finalScore)
                    }

                    // The upload time is recorded only after a successful read, so a cancelled
                    // read leaves the next upload still due.
                    appContext.ext_sp_setGameScoreUpdatedTimestamp(System.currentTimeMillis())
                    score.value = finalScore
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    GameUtils.logDebug(" error : $databaseError")
                }
            })
        }
    }

    private fun initInterstitialAd() {
        // When ads at game end are disabled, interstitialAd stays null and every later ad call
        // does nothing.
        if (!remoteConfig.getBoolean("ind_ads_is_enable_at_game_end")) return

        // The ad unit is picked at random from the comma-separated list in remote config.
        this.interstitialAd = InterstitialAd(appContext, pickRandomRemoteConfigId("ind_ads_interstitial_ids"))
        reloadInterstitialAd()
    }

    private fun initSounds() {
        soundPlayers = listOf(
            MediaPlayer.create(appContext, R.raw.dice_throw_sound),
            MediaPlayer.create(appContext, R.raw.movement_sound),
            MediaPlayer.create(appContext, if (remoteConfig.getBoolean("ind_is_fasak_sound_enabled")) R.raw.kill_fasak_sound else R.raw.kill_sound),
            MediaPlayer.create(appContext, R.raw.win_sound),
            MediaPlayer.create(appContext, R.raw.lose_sound),
            MediaPlayer.create(appContext, R.raw.tick_sound),
            MediaPlayer.create(appContext, R.raw.safe_move_sound),
            MediaPlayer.create(appContext, R.raw.win_move_sound),
            MediaPlayer.create(appContext, R.raw.msg_sound)
        )

        // Only the dice throw, movement and tick players are turned down; the others keep their
        // default volume.
        soundPlayers[0].setVolume(0.25f, 0.25f)
        soundPlayers[1].setVolume(0.2f, 0.2f)
        soundPlayers[5].setVolume(0.25f, 0.25f)
    }

    private fun removeObservers() {
        gameSoundOn.removeObserver(soundObserver)
        score.removeObserver(scoreObserver)
    }

    private fun setupRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance()
        // Values are fetched at most once per 21600 seconds. The fetch is not awaited, so code
        // that runs after this in init reads whatever values are active at that moment.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(21600L)
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(ChatPresets.getRemoteDefaults())
        remoteConfig.fetchAndActivate()
    }

    private fun observeConnection() {
        connectionListener = FirebaseDatabase.getInstance().getReference(".info/connected")
            .addValueEventListener(object: ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    // A missing value counts as disconnected.
                    val connected = snapshot.getValue(Boolean::class.java) ?: false
                    internetConnected.value = connected
                }

                override fun onCancelled(error: DatabaseError) {}
            })
    }

    private fun addObservers() {
        gameSoundOn.observeForever(soundObserver)
        score.observeForever(scoreObserver)
    }

    private fun checkForUpdate() {
        // Checks that the platform will allow the specified type of update.
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Publishes the info only when an immediate update is allowed; an update already
                // in progress is caught by the activity's onResume instead.
                if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    updateInfo.value = info
                }
            }
        }
    }
}
