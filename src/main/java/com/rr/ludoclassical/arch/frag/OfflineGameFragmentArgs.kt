/*
 * Rebuilds the offline game's navigation arguments from a Bundle, where the player count is
 * required.
 */
package com.rr.ludoclassical.arch.frag

import android.os.Bundle
import androidx.navigation.NavArgs

data class OfflineGameFragmentArgs(
  public val numOfPlayers: Int,
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): OfflineGameFragmentArgs {
      bundle.classLoader = OfflineGameFragmentArgs::class.java.classLoader
      val __numOfPlayers : Int
      // There is no default, so a Bundle without the key throws IllegalArgumentException instead
      // of giving 0.
      if (bundle.containsKey("numOfPlayers")) {
        __numOfPlayers = bundle.getInt("numOfPlayers")
      } else {
        throw IllegalArgumentException("Required argument \"numOfPlayers\" is missing and does not have an android:defaultValue")
      }
      return OfflineGameFragmentArgs(__numOfPlayers)
    }
  }
}
