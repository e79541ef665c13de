/*
 * Supplies the single navigation action from the offline game screen back to home, as an
 * argument-free NavDirections.
 */
package com.rr.ludoclassical.arch.frag

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rr.ludolite.R

class OfflineGameFragmentDirections private constructor() {
  companion object {
    fun toHomeAction(): NavDirections = ActionOnlyNavDirections(R.id.action_offlineGameFragment_to_homeFragment)
  }
}
