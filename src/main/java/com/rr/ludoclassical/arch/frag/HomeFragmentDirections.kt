/*
 * Builds the NavDirections for each navigation action that leaves the home screen, and a
 * NavController can act on the returned value. Three actions carry no arguments and use
 * ActionOnlyNavDirections. The offline-game action wraps the player count in a private class that
 * returns it in the arguments bundle.
 */
package com.rr.ludoclassical.arch.frag

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rr.ludolite.R

class HomeFragmentDirections private constructor() {
  companion object {
    fun toOfflineGameAction(numOfPlayers: Int): NavDirections = HomeToOfflineGameAction(numOfPlayers)

    fun toHelpAction(): NavDirections = ActionOnlyNavDirections(R.id.action_homeFragment_to_helpFragment)

    fun toWaitingRoomAction(): NavDirections = ActionOnlyNavDirections(R.id.action_homeFragment_to_waitingRoomFragment)

    fun toComGameAction(): NavDirections = ActionOnlyNavDirections(R.id.action_homeFragment_to_comGameFragment)

  }

  private class HomeToOfflineGameAction(private val numOfPlayers: Int) : NavDirections {
    override fun getActionId(): Int = R.id.action_homeFragment_to_offlineGameFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The player count goes into the bundle under the key "numOfPlayers", so whatever reads this
      // bundle has to use the same key.
      result.putInt("numOfPlayers", this.numOfPlayers)
      return result
    }

    /**
     * Two actions are equal exactly when their player counts match, so hashCode can return the
     * count itself and stay consistent with equals.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is HomeToOfflineGameAction) return false
      if (this.numOfPlayers != other.numOfPlayers) return false
      return true
    }

    override fun hashCode(): Int = this.numOfPlayers

    override fun toString(): String = "ActionHomeFragmentToOfflineGameFragment(numOfPlayers=$numOfPlayers)"
  }


}
