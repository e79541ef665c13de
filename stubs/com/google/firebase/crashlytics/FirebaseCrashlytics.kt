// Stand-in for Firebase Crashlytics (not served here): writes recorded exceptions to the log.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    /**
     * Only logged here; Crashlytics uploads non-fatal reports.
     */
    fun recordException(throwable: Throwable) {
        Log.e("FirebaseCrashlytics", "non-fatal", throwable)
    }

    companion object {
        private val shared by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = shared
    }
}
