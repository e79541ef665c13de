// Stand-in for FirebaseUI Auth (served, but it needs firebase-auth, which is not): its sign-in
// intent opens SignInStandInActivity, which signs a user in to the FirebaseAuth stand-in.
package com.firebase.ui.auth

import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

class AuthUI private constructor() {

    class IdpConfig private constructor() {
        class GoogleBuilder {
            fun build() = IdpConfig()
        }
    }

    class SignInIntentBuilder internal constructor() {
        /**
         * The providers are ignored here; FirebaseUI Auth offers sign-in with each listed
         * provider.
         */
        fun setAvailableProviders(providers: List<IdpConfig>): SignInIntentBuilder = this

        fun build(): Intent = Intent(SignInStandInActivity.ACTION).addCategory(Intent.CATEGORY_DEFAULT)
    }

    fun createSignInIntentBuilder() = SignInIntentBuilder()

    /** Succeeds only when a user is already signed in; it never shows a screen. */
    fun silentSignIn(context: Context, providers: List<IdpConfig>): Task<FirebaseUser> =
        FirebaseAuth.getInstance().currentUser?.let { Tasks.forResult(it) }
            ?: Tasks.forException(IllegalStateException("No signed-in user"))

    companion object {
        private val shared by lazy { AuthUI() }

        @JvmStatic
        fun getInstance(): AuthUI = shared
    }
}
