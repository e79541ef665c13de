/*
 * initializeAds starts the Audience Network SDK only when the SDK reports it is not yet
 * initialized, and the attached listener passes the result message to GameUtils.logDebug.
 */
package app.chat.dialog

import android.content.Context
import app.board.GameUtils
import com.facebook.ads.AudienceNetworkAds

class GameAdsInitListener : AudienceNetworkAds.InitListener {

    override fun onInitialized(result: AudienceNetworkAds.InitResult) {
        GameUtils.logDebug(result.message)
    }

    companion object {

        fun initializeAds(context: Context) {
            if (!AudienceNetworkAds.isInitialized(context)) {
                AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(GameAdsInitListener())
                    .initialize()
            }
        }
    }
}
