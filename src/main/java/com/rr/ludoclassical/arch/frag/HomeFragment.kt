/*
 * Runs the game's home screen: buttons start single-player, local multiplayer or online play, and
 * the hosting activity's view model supplies the sound state, player photo, name and score shown
 * here. A gear button toggles four settings buttons that slide in and out through translation
 * animators. menuExpanded, menuButtons and buttonAnimators must stay in step, and any touch on the
 * root layout or tap on a menu item collapses the menu. onAttach must have stored the
 * ContainerActivity before onViewCreated, because nearly every step reads its view model. Leaving
 * the app by back press takes two presses within two seconds.
 */
package com.rr.ludoclassical.arch.frag

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import app.board.GameUtils
import app.board.toReadableNumberString
import app.board.ext_sp_getIsAppOpeningFirstTime
import app.board.isThisFragmentAttached
import app.board.navigateSafe
import app.board.ext_sp_setIsAppOpeningFirstTime
import app.board.keepScreenOn
import app.board.showAlertDialog
import app.board.showLongTimeToast
import app.board.showShortTimeToast
import app.chat.dialog.PlayerCountDialog
import app.chat.dialog.RatingDialog

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.material.button.MaterialButton
import com.google.android.play.core.install.model.AppUpdateType
import com.rr.ludoclassical.arch.activity.ContainerActivity
import com.rr.ludoclassical.config.GlideApp
import com.rr.ludolite.R

import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : Fragment() {

    // Set only when the attaching context is a ContainerActivity; with any other host it stays
    // uninitialized, and the first read in onViewCreated throws.
    private lateinit var parentActivity: ContainerActivity

    // True while the settings buttons are slid out; show and hide check it first, so repeated
    // calls never start or reverse the animators twice.
    private var menuExpanded = false
    // Holds one animator per settings button, in the same order as menuButtons;
    // createMenuAnimators rebuilds it for each new view.
    private val buttonAnimators = mutableListOf<ObjectAnimator?>()
    private val menuButtons = mutableListOf<MaterialButton>()
    private val animationDuration = 200L
    // Kept so the old banner can be destroyed before a new one replaces it, and again when the
    // fragment is destroyed.
    private var adView: AdView? = null
    // Time in milliseconds of the previous back press; 0 means none yet, so the first press always
    // shows the exit warning.
    private var lastBackPressTime = 0L

    // Runs when the fragment itself is destroyed, not when only its view is, so the banner
    // outlives view recreation until loadBannerAd replaces it.
    override fun onDestroy() {
        super.onDestroy()
        adView?.destroy()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ContainerActivity) {
            parentActivity = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBackPressHandler()
        parentActivity.viewModel.initHome()
        parentActivity.keepScreenOn(false)
        parentActivity.viewModel.resetOpponent()

        // Defers the first-launch sign-in check until the layout has completed once; the listener
        // removes itself, so it fires once per view.
        homeRootLayout?.viewTreeObserver?.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        homeRootLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        handlePermissions()
                    }
                })

        // Set up touch listener for tap-outside behavior
        homeRootLayout.setOnTouchListener { _, _ ->
            hideMenuButtons()
            // Returning true consumes the touch, so the root layout absorbs it after collapsing
            // the menu.
            true
        }

        // Setting up main gear button and animations
        settingsB.setOnClickListener {
            if (menuExpanded) {
                hideMenuButtons()
            } else {
                showMenuButtons()
            }
        }

        // Setting up main menu buttons
        singlePlayerB.setOnClickListener {
            hideMenuButtons()
            startSinglePlayer()
        }
        mutiplayerB.setOnClickListener {
            hideMenuButtons()
            showPlayerCountDialog()
        }
        playOnlineB.setOnClickListener {
            hideMenuButtons()
            startOnlinePlay()
        }

        // Settings
        opSoundB.setOnClickListener {
            hideMenuButtons()
            // Throws if gameSoundOn has no value yet; flipping it triggers the observer in
            // observeLiveData, which swaps the sound icon.
            parentActivity.viewModel.gameSoundOn.value = !parentActivity.viewModel.gameSoundOn.value!!
        }
        opHelpB.setOnClickListener {
            hideMenuButtons()
            navigateSafe(HomeFragmentDirections.toHelpAction())
        }
        opShareB.setOnClickListener {
            hideMenuButtons()
            shareApp()
        }

        opRatingB.setOnClickListener {
            hideMenuButtons()
            showRatingDialog()
        }

        // Adding buttons to list for animation management
        menuButtons.apply {
            // A recreated view brings new buttons, so those of the old view are dropped.
            clear()
            add(opSoundB)
            add(opHelpB)
            add(opShareB)
            add(opRatingB)
        }

        // Adding Pulse animation
        GameUtils.pulseScale(gameTitle, 1200, 0.92f, 0.92f)
        GameUtils.pulseScale(playOnlineB, 1200, 0.92f, 0.92f)

        // Each animator runs from the button's current offset to its target. Buttons start
        // disabled so collapsed ones cannot be tapped.
        createMenuAnimators()
        menuButtons.forEach { it.isEnabled = false }

        observeLiveData()

        // Check if update available then prompt to update
        parentActivity.viewModel.updateInfo.observe(viewLifecycleOwner, Observer {
            // Acts only when the force-update flag is on and update info is present; clearing
            // updateInfo first stops a redelivered value from starting the immediate update flow
            // again.
            if (parentActivity.viewModel.remoteConfig.getBoolean("ind_is_force_update_enabled") && it != null) {
                parentActivity.viewModel.updateInfo.value = null
                parentActivity.viewModel.appUpdateManager.startUpdateFlowForResult(it, AppUpdateType.IMMEDIATE, parentActivity, parentActivity.getOtherRequestCode())
            }
        })

        loadBannerAd()
    }

    private fun loadBannerAd() {
        // The banner appears only when the remote flag allows it; an earlier AdView is destroyed
        // first, since onViewCreated can run again on this same fragment.
        if (parentActivity.viewModel.remoteConfig.getBoolean("ind_ads_is_enable_at_with_in_home")) {
            val ids = parentActivity.viewModel.pickRandomRemoteConfigId("ind_ads_banner_ids")
            adView?.destroy()
            adView = AdView(parentActivity, ids, AdSize.BANNER_HEIGHT_50)
            homeBannerAdLL?.addView(adView)
            adView?.loadAd()
        }
    }

    private fun loadProfilePicture() {
        // The default icon is used both here and as the error fallback when no player photo is
        // set.
        GlideApp.with(this).load(R.drawable.ic_user)
                .circleCrop().error(R.drawable.ic_user).into(picIV)
    }

    private fun observeLiveData() {
        parentActivity.viewModel.gameSoundOn.observe(viewLifecycleOwner, Observer { soundEnabled ->
            val drawable = if (soundEnabled) {
                parentActivity.getDrawable(R.drawable.ic_sound_on)
            } else {
                parentActivity.getDrawable(R.drawable.ic_sound_off)
            }
            opSoundB.apply {
                icon = drawable
            }
        })

        loadProfilePicture()
        parentActivity.viewModel.playerPhotoUri.observe(viewLifecycleOwner, Observer {
            // A null photo URI falls back to the default icon instead of leaving the previous
            // picture in place.
            if (it == null) {
                loadProfilePicture()
            } else {
                GlideApp.with(this).load(it)
                        .placeholder(R.drawable.ic_user).circleCrop().into(picIV)
            }
        })

        parentActivity.viewModel.playerName.observe(viewLifecycleOwner, Observer {
            playerNameTV.text = it
        })

        parentActivity.viewModel.score.observe(viewLifecycleOwner, Observer {
            // The score is turned into a string first, because the readable-number formatter works
            // on strings.
            gameScoreTV.text = it.toString().toReadableNumberString()
        })
    }

    private fun hideMenuButtons() {
        if (!menuExpanded) return

        // Buttons are disabled before they slide back so they cannot be tapped while moving.
        menuButtons.forEach { it.isEnabled = false }

        // reverse() plays each animator back from its target offset to where it started, e.g.
        // opShareB returns from 450 px over 200 ms.
        buttonAnimators.forEach { it?.reverse() }
        // The guard above means this always sets the flag to false.
        menuExpanded = !menuExpanded
    }

    private fun createMenuAnimators() {
        buttonAnimators.apply {
            clear()
            add(createButtonAnimator(opSoundB, 150f))
            add(createButtonAnimator(opHelpB, 300f))
            add(createButtonAnimator(opShareB, 450f))
            add(createButtonAnimator(opRatingB, 600f))
        }
    }

    // translationY is the target offset in pixels; the stagger from 150 to 600 stacks the four
    // buttons below the gear.
    private fun createButtonAnimator(view: View, translationY: Float): ObjectAnimator {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, translationY).apply {
            duration = animationDuration
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    private fun showMenuButtons() {
        if (menuExpanded) return

        menuButtons.forEach { it.isEnabled = true }
        buttonAnimators.forEach { it?.start() }
        menuExpanded = !menuExpanded
    }

    private fun setupBackPressHandler() {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A second back press within two seconds leaves the app
                if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                    // Removing the callback first lets the re-dispatched press reach the activity
                    // instead of looping back here.
                    remove()
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                } else {
                    context?.also {
                        it.showShortTimeToast(resources.getString(R.string.app_exit_warning))
                    }
                }
                lastBackPressTime = System.currentTimeMillis()
            }
        }
        // Tied to the view's lifecycle, so the callback is dropped together with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    private fun showRatingDialog() {
        // Skips the dialog when the fragment is no longer attached, because the activity may be
        // gone.
        if (!this.isThisFragmentAttached()) return
        RatingDialog(parentActivity).showRatingDialog()
    }

    private fun shareApp() {
        val appName = getString(R.string.app_name_ashta_chemma_single_line_format)
        val pname = getString(R.string.package_name)
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        // The text combines the app name with a store link built from the package_name string
        // resource.
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                "$appName is a nice Strategy Game : https://play.google.com/store/apps/details?id=$pname")
        shareIntent.type = "text/plain"
        startActivity(shareIntent)
    }

    private fun startSinglePlayer() {
        parentActivity.viewModel.logEvent("FAE_GSM_ON_GAME_START", bundleOf("game_start_mode" to "SINGLE_PLAYER"))
        parentActivity.viewModel.resetOpponent()
        navigateSafe(HomeFragmentDirections.toComGameAction())
    }

    private fun showPlayerCountDialog() {
        // The callback receives the chosen player count and passes it to the offline game
        // destination.
        PlayerCountDialog(parentActivity) {
            parentActivity.viewModel.logEvent("FAE_GSM_ON_GAME_START", bundleOf("game_start_mode" to "LOCAL_MULTI_PLAYER"))
            parentActivity.viewModel.resetOpponent()
            navigateSafe(HomeFragmentDirections.toOfflineGameAction(it))
        }.apply { createPlayerCountDialog() }
    }

    private fun startOnlinePlay() {
        // The opponent is reset even if one of the checks below then blocks online play.
        parentActivity.viewModel.resetOpponent()
        // The checks run in order: remote flag, then connectivity, then sign-in. The first one
        // that fails shows its message or starts sign-in and stops.
        if (parentActivity.viewModel.remoteConfig.getBoolean("ind_is_online_game_enabled").not()) {
            parentActivity.showLongTimeToast(parentActivity.getString(R.string.s_remote_config_error_play_online))
            return
        }

        if (!parentActivity.viewModel.internetAvailable) {
            parentActivity.showAlertDialog(
                    getString(R.string.network_error),
                    getString(R.string.network_error_msg)) {}
            return
        }
        if (!parentActivity.viewModel.isSignedIn()) {
            parentActivity.startSignIn()
            return
        }
        navigateSafe(HomeFragmentDirections.toWaitingRoomAction())
    }

    private fun handlePermissions() {
        context?.let {
            // The flag is cleared before sign-in starts, so the automatic sign-in prompt appears
            // only on the first launch.
            if (it.ext_sp_getIsAppOpeningFirstTime()) {
                it.ext_sp_setIsAppOpeningFirstTime(false)
                parentActivity.startSignIn()
            }
        }
    }
}
