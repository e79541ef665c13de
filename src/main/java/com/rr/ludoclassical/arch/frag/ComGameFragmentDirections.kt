/*
 * Supplies the NavDirections for leaving ComGameFragment for the home screen, as an argument-free
 * action wrapped in ActionOnlyNavDirections.
 */
package com.rr.ludoclassical.arch.frag

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.rr.ludolite.R

class ComGameFragmentDirections {
  public companion object {
    public fun actionComGameFragmentToHomeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_comGameFragment_to_homeFragment)
  }
}
