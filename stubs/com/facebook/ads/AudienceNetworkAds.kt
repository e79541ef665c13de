// Stand-in for Meta Audience Network (not served here, and an ad service is not rebuilt): it
// initializes at once and its ads load and show as plain placeholders.
package com.facebook.ads

import android.content.Context
import android.widget.TextView

object AudienceNetworkAds {
    private var initialized = false

    interface InitListener {
        fun onInitialized(result: InitResult)
    }

    class InitResult internal constructor(val isSuccess: Boolean, val message: String)

    class InitSettingsBuilder internal constructor() {
        private var listener: InitListener? = null

        fun withInitListener(listener: InitListener): InitSettingsBuilder = apply { this.listener = listener }

        fun initialize() {
            initialized = true
            listener?.onInitialized(InitResult(true, "Audience Network stand-in initialized"))
        }
    }

    @JvmStatic
    fun isInitialized(context: Context): Boolean = initialized

    @JvmStatic
    fun buildInitSettings(context: Context) = InitSettingsBuilder()
}

class AdSize private constructor(val height: Int) {
    companion object {
        @JvmField
        val BANNER_HEIGHT_50 = AdSize(50)
    }
}

/** A banner placeholder: an empty strip of the ad's height until loadAd, then a label. */
class AdView(context: Context, private val placementId: String?, adSize: AdSize) : TextView(context) {
    init {
        height = (adSize.height * resources.displayMetrics.density).toInt()
    }

    fun loadAd() {
        text = "Ad $placementId"
    }

    fun destroy() {
        text = ""
    }
}

class InterstitialAd(context: Context, val placementId: String?) {
    var isAdLoaded = false
        private set
    var isAdInvalidated = false
        private set

    /**
     * Loading completes at once here with no ad request; the Audience Network SDK loads
     * asynchronously and reports through an ad listener.
     */
    fun loadAd() {
        isAdLoaded = true
        isAdInvalidated = false
    }

    /** An interstitial shows once; after that it must be loaded again. */
    fun show(): Boolean {
        if (!isAdLoaded || isAdInvalidated) return false
        isAdInvalidated = true
        return true
    }

    fun destroy() {
        isAdLoaded = false
    }
}
