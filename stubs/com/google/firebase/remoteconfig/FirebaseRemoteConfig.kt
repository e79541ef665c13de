// Stand-in for Firebase Remote Config (not served here): fetchAndActivate takes the values that a
// run or a test has published with publish(); a key never published reads as its default.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {

    private val defaults = HashMap<String, Any>()
    private val active = HashMap<String, Any>()

    /**
     * The settings are ignored here; Remote Config applies their minimum fetch interval to
     * fetches.
     */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult<Void>(null)

    fun setDefaultsAsync(values: Map<String, Any>): Task<Void> {
        defaults.putAll(values)
        return Tasks.forResult<Void>(null)
    }

    fun fetchAndActivate(): Task<Boolean> {
        synchronized(published) { active.putAll(published) }
        // Always true here; Remote Config gives false when nothing new was activated.
        return Tasks.forResult(true)
    }

    private fun value(key: String): Any? = active[key] ?: defaults[key]

    fun getString(key: String): String = value(key)?.toString() ?: ""

    fun getBoolean(key: String): Boolean = value(key)?.toString().toBoolean()

    fun getLong(key: String): Long = value(key)?.toString()?.toLongOrNull() ?: 0L

    companion object {
        private val shared by lazy { FirebaseRemoteConfig() }
        private val published = HashMap<String, Any>()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared

        /** The console side: values here reach the app on its next fetchAndActivate. */
        @JvmStatic
        fun publish(key: String, value: Any) {
            synchronized(published) { published[key] = value }
        }
    }
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var interval = 43200L

        fun setMinimumFetchIntervalInSeconds(seconds: Long): Builder = apply { interval = seconds }

        fun build() = FirebaseRemoteConfigSettings(interval)
    }
}
