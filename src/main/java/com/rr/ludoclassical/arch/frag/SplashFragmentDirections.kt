/*
 * Supplies the single navigation action from the splash screen to home, as an argument-free
 * NavDirections.
 */
package com.rr.ludoclassical.arch.frag

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rr.ludolite.R

class SplashFragmentDirections private constructor() {
  companion object {
    fun toHomeAction(): NavDirections = ActionOnlyNavDirections(R.id.action_splashFragment_to_homeFragment)
  }
}
