// Stand-in for Firebase Authentication (not served here): keeps the signed-in user of this
// process; the AuthUI stand-in's sign-in screen signs users in.
package com.google.firebase.auth

import android.net.Uri
import java.util.UUID

class FirebaseAuth private constructor() {

    /**
     * Kept only in memory, so a restart signs out; Firebase Authentication persists the signed-in
     * user.
     */
    var currentUser: FirebaseUser? = null
        private set

    /** Signs a new user in under the given display name, with a fresh uid. */
    fun signIn(displayName: String, photoUrl: Uri? = null): FirebaseUser =
        FirebaseUser(UUID.randomUUID().toString().replace("-", ""), displayName, photoUrl).also { currentUser = it }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}

class FirebaseUser internal constructor(val uid: String, val displayName: String?, val photoUrl: Uri?)
