/*
 * Builds the navigation action from the waiting room to the online game, carrying both player ids
 * and the start mode.
 */
package com.rr.ludoclassical.arch.frag

import android.os.Bundle
import androidx.navigation.NavDirections
import com.rr.ludolite.R

class WaitingRoomFragmentDirections private constructor() {
  /**
   * This class is private, so callers reach it only through actionToOnlineGame as a plain
   * NavDirections.
   */
  private data class ActionWaitingRoomFragmentToOnlineGameFragment(
    public val selfPId: String,
    public val opponentPId: String,
    public val gameStartMode: String,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_waitingRoomFragment_to_onlineGameFragment

    @SuppressWarnings("CheckResult")
    public override fun getArguments(): Bundle {
      // Each argument is stored as a string under its own property name, which is the key the
      // destination reads.
      val result = Bundle()
      result.putString("selfPId", this.selfPId)
      result.putString("opponentPId", this.opponentPId)
      result.putString("gameStartMode", this.gameStartMode)
      return result
    }
  }

  public companion object {
    public fun actionToOnlineGame(
      selfPId: String,
      opponentPId: String,
      gameStartMode: String,
    ): NavDirections = ActionWaitingRoomFragmentToOnlineGameFragment(selfPId = selfPId, opponentPId = opponentPId,
        gameStartMode = gameStartMode)
  }
}
