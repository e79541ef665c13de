/*
 * Hosts the app's screens and drives sign-in, update detection, network status and win effects
 * through a shared GameViewModel. onCreate builds the view model before registering the
 * connectivity callback, because that callback, onResume and onActivityResult all write to it; the
 * callback is removed again in onDestroy. Each resume tries a saved or silent Google sign-in
 * unless the first-opening flag is set. onActivityResult turns the outcome of the interactive
 * sign-in into onSignedIn or onSignedOut on the view model. Other code can fire confetti in a
 * player's colour over the layout.
 */
package com.rr.ludoclassical.arch.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.board.GameUtils
import app.board.ext_sp_getIsAppOpeningFirstTime
import app.board.showAlertDialog
import app.chat.dialog.GameAdsInitListener
import com.google.android.play.core.install.model.UpdateAvailability
import com.firebase.ui.auth.AuthUI
import com.rr.ludolite.R
import kotlinx.android.synthetic.main.activity_container.*

class ContainerActivity : AppCompatActivity(), c.d.a.c_2 {

    // Assigned in onCreate and read by the connectivity callback, onResume and onActivityResult,
    // so it must be set before registerListeners runs.
    lateinit var viewModel: GameViewModel
    private lateinit var internetChecker : c.d.a.b_2
    private val signInRequestCode = 9001
    private val otherRequestCode = 111

    override fun onResume() {
        super.onResume()

        // On the first opening no sign-in is tried at all. On every later resume the sign-in state
        // is checked again.
        if (!ext_sp_getIsAppOpeningFirstTime()) {
            doSignInOrNot()
        }

        // Stores the info only while a developer-triggered update is in progress, so an update
        // that was started can be picked up again. The UPDATE_AVAILABLE case is checked once by
        // the view model itself.
        viewModel.appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                viewModel.updateInfo.value = info
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        // The provider keeps one GameViewModel for the activity, so a configuration change gets the
        // same instance back.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(GameViewModel::class.java)
        // Runs after viewModel is set, because the callback writes into it.
        registerListeners()
        GameAdsInitListener.initializeAds(this)
    }

    private fun registerListeners() {
        registerInternetListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterListeners()
    }

    private fun unregisterListeners() {
        unregisterInternetListener()
    }

    private fun registerInternetListener() {
        // The instance is kept so that onDestroy hands this activity to the same object.
        internetChecker = c.d.a.b_2.a()
        internetChecker.a(this)
    }

    private fun unregisterInternetListener() {
        internetChecker.b(this)
    }

    // Records the flag on the view model; onActivityResult uses it to choose between the network
    // error and the generic sign-in error.
    override fun a(enabled: Boolean) {
        viewModel.internetAvailable = enabled
    }

    // A result under this code that is not RESULT_OK is ignored by onActivityResult instead of
    // being shown as a failed sign-in.
    fun getOtherRequestCode() = otherRequestCode

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any OK result counts as a sign-in, whatever the request code. A failed result under any
        // other code shows one of two dialogs and then marks the player signed out; for example, a
        // cancelled sign-in while offline shows the network error.
        if (resultCode == Activity.RESULT_OK) {
            viewModel.onSignedIn()
        } else if (otherRequestCode != requestCode) {
            if (!viewModel.internetAvailable) {
                showAlertDialog(
                    getString(R.string.network_error),
                    getString(R.string.network_error_msg)
                ) {}
            } else {
                showAlertDialog(
                    "",
                    getString(R.string.sign_in_other_error)
                ) {}
            }
            viewModel.onSignedOut()
        }
    }

    private fun doSignInOrNot() {
        // An existing Firebase user skips AuthUI entirely. Otherwise a silent Google sign-in is
        // tried, and its listener is bound to this activity, so it is dropped when the activity
        // stops.
        if (viewModel.isSignedIn())
            viewModel.onSignedIn()
        else
            AuthUI.getInstance()
                .silentSignIn(this, listOf(AuthUI.IdpConfig.GoogleBuilder().build()))
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful)
                        viewModel.onSignedIn()
                    else
                        viewModel.onSignedOut()
                }
    }

    // Opens the interactive sign-in screen with Google as the only provider; the outcome comes
    // back through onActivityResult under signInRequestCode.
    fun startSignIn() {
        val providers = listOf(
            AuthUI.IdpConfig.GoogleBuilder().build()
        )

        startActivityForResult(
            AuthUI.getInstance().createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .build(),
            signInRequestCode
        )
    }

    fun showPlayerConfetti(playerType: String) {
        try {
            // Only P1 to P4 have colours; any other type yields -1 and no confetti.
            val color = when (playerType) {
                "P1" -> R.color.m_green
                "P2" -> R.color.m_red
                "P3" -> R.color.m_blue
                "P4" -> R.color.m_yellow
                else -> -1
            }
            val drawable = getDrawable(R.drawable.ic_rating)

            if (color != -1 && drawable != null) {
                // Confetti in the player's colour, emitted from just above the view
                val particleSystem = viewKonfetti.build()
                particleSystem.addColors(ContextCompat.getColor(this, color))
                particleSystem.setDirection(0.0, 359.0)
                particleSystem.setSpeed(1f, 5f)
                particleSystem.setFadeOutEnabled(true)
                particleSystem.setTimeToLive(2000L)

                particleSystem.addShapes(nl.dionsegijn.konfetti.models.Shape.DrawableShape(drawable))
                particleSystem.addSizes(nl.dionsegijn.konfetti.models.Size(24))

                // The emitter line runs from 50 before the left edge to 50 past the right edge at
                // a fixed height of -50, so particles enter from above the top edge.
                particleSystem.setPosition(
                    -50f,
                    viewKonfetti.width + 50f,
                    -50f,
                    -50f
                )
                // Emits 300 particles per second for 2000 ms, about 600 in all, and each one lives
                // 2 s and fades out.
                particleSystem.streamFor(
                    300,
                    2000L
                )
            }
        } catch (e: Exception) {
            // A failure while building or starting the effect is logged rather than thrown to the
            // caller.
            GameUtils.logException(e)
        }
    }
}
