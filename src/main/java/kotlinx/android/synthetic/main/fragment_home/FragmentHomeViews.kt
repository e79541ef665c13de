// The view accessors that the Kotlin Android Extensions plugin generated for fragment_home; the
// plugin does not run in this Maven build, so they are written out here.
package kotlinx.android.synthetic.main.fragment_home

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.rr.ludolite.R

/**
 * requireView throws IllegalStateException before the fragment's view exists and after it is
 * destroyed, so these accessors work only in between. T is inferred from each property's declared
 * type. If that type does not match the layout's view class, the read fails with
 * ClassCastException. Every read calls findViewById again, so a value can be kept in a local
 * variable when it is used several times.
 */
private fun <T : View> Fragment.homeView(id: Int): T = requireView().findViewById(id)

/**
 * Each accessor below reads one fragment_home view by its id. The property name matches the id
 * exactly.
 */
val Fragment.homeRootLayout: FrameLayout get() = homeView(R.id.homeRootLayout)
val Fragment.settingsB: MaterialButton get() = homeView(R.id.settingsB)
val Fragment.singlePlayerB: MaterialButton get() = homeView(R.id.singlePlayerB)
val Fragment.mutiplayerB: MaterialButton get() = homeView(R.id.mutiplayerB)
val Fragment.playOnlineB: MaterialButton get() = homeView(R.id.playOnlineB)
val Fragment.opSoundB: MaterialButton get() = homeView(R.id.opSoundB)
val Fragment.opHelpB: MaterialButton get() = homeView(R.id.opHelpB)
val Fragment.opShareB: MaterialButton get() = homeView(R.id.opShareB)
val Fragment.opRatingB: MaterialButton get() = homeView(R.id.opRatingB)
val Fragment.gameTitle: TextView get() = homeView(R.id.gameTitle)
val Fragment.picIV: ImageView get() = homeView(R.id.picIV)
val Fragment.playerNameTV: TextView get() = homeView(R.id.playerNameTV)
val Fragment.gameScoreTV: TextView get() = homeView(R.id.gameScoreTV)
val Fragment.homeBannerAdLL: LinearLayout get() = homeView(R.id.homeBannerAdLL)
