/*
 * Produces dice rolls for four player keys, either taking a forced value or drawing one whose odds
 * depend on the player's stones and last roll. Each value is paired with its dice animation
 * drawable. rollDice is the entry point, chooseRoll and randomRoll serve it, and diceValues
 * carries each player's last roll from one call to the next.
 */
package app.chat.dialog

import app.game.board.GameStone
import app.game.state.StoneState
import com.rr.ludolite.R
import java.util.Random

class DiceRoller(private val stonesByPlayer: Map<String, List<GameStone>>) {

    private val random = Random()
    /**
     * Holds the last value per player and starts at 1, so a first draw never counts as following a
     * six; rollDice overwrites it on every call, whether the value was forced or drawn.
     */
    private val diceValues = linkedMapOf("P1" to 1, "P2" to 1, "P3" to 1, "P4" to 1)

    fun rollDice(playerType: String, roll: Int): IntArray {
        var rollValue: Int = roll
        var diceAnimationVectorDrawableId: Int
        // -1 asks for a drawn value; any other value is kept as given, and a value outside 1..6
        // reaches the else branch and throws.
        if (rollValue == -1) {
            rollValue = chooseRoll(playerType)
        }
        diceValues[playerType] = rollValue

        when (rollValue) {
            1 -> diceAnimationVectorDrawableId = R.drawable.dice_anim_1_vector_drawable
            2 -> diceAnimationVectorDrawableId = R.drawable.dice_anim_2_vector_drawable
            3 -> diceAnimationVectorDrawableId = R.drawable.dice_anim_3_vector_drawable
            4 -> diceAnimationVectorDrawableId = R.drawable.dice_anim_4_vector_drawable
            5 -> diceAnimationVectorDrawableId = R.drawable.dice_anim_5_vector_drawable
            6 -> diceAnimationVectorDrawableId = R.drawable.dice_anim_6_vector_drawable
            else -> {
                throw RuntimeException("Game Rules violation data came ")
            }
        }
        return intArrayOf(rollValue, diceAnimationVectorDrawableId)
    }

    /**
     * Throws IllegalStateException when playerType has no entry in stonesByPlayer.
     */
    private fun chooseRoll(playerType: String): Int {
        val gameStonesByPlayerType: List<GameStone> =
            stonesByPlayer[playerType] ?: throw IllegalStateException("")
        var noStoneActive = true
        for (stone in gameStonesByPlayerType) {
            if (stone.state === StoneState.ACTIVE) {
                noStoneActive = false
                break
            }
        }
        var rollValue: Int
        // priority is 1..3, and only 2 and 3 force a six.
        val priority = randomRoll(3)

        // Without an active stone a six comes in two of three cases;
        // otherwise a six never follows a six.
        if (noStoneActive && (priority == 2 || priority == 3)) {
            rollValue = 6
        } else {
            val previousRoll = diceValues[playerType]
            // After a six, randomRoll(5) limits the value to 1..5. A player without active stones
            // who drew priority 1 also lands here.
            rollValue = randomRoll(
                if (previousRoll != null && previousRoll == 6) 5 else 6
            )
        }
        return rollValue
    }

    private fun randomRoll(max: Int): Int {
        // nextInt(max) gives 0..max-1, so the result is 1..max; for example, max 6 yields 1 to 6.
        return random.nextInt(max) + 1
    }
}
