// The view accessor that the Kotlin Android Extensions plugin generated for activity_container;
// the plugin does not run in this Maven build, so it is written out here.
package kotlinx.android.synthetic.main.activity_container

import android.app.Activity
import com.rr.ludolite.R
import nl.dionsegijn.konfetti.KonfettiView

/**
 * Searches the window again on every read, with no cache. It throws rather than returning null if
 * the view is not in the current layout.
 */
val Activity.viewKonfetti: KonfettiView get() = findViewById(R.id.viewKonfetti)
