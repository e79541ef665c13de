/*
 * Shows a dialog that cannot be dismissed by tapping outside, where the user picks 2, 3 or 4
 * players, and passes the chosen count to playButtonCallback when Play is pressed. The choice is
 * kept in an IntRef shared by the selection listener and the Play button.
 */
package app.chat.dialog

import android.app.Dialog
import android.content.DialogInterface
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.rr.ludoclassical.arch.activity.ContainerActivity
import com.rr.ludolite.R
import kotlin.jvm.internal.Ref

/**
 * PlayerCountDialog provides the UI for selecting
 * the number of players (2, 3, or 4) before the
 * game starts.
 */
class PlayerCountDialog(
    private val activity: ContainerActivity,
    private val playButtonCallback: (Int) -> Unit
) {

    /**
     * Index 2 is preselected to match the starting value 4, so pressing Play without touching the
     * list gives 4. Cancel closes the dialog without calling the callback.
     */
    fun createPlayerCountDialog(): Dialog {
        val selectedCount = Ref.IntRef().apply { element = 4 }

        return MaterialAlertDialogBuilder(activity)
            .setCancelable(false)
            .setTitle(activity.getString(R.string.select_players))
            .setNegativeButton(android.R.string.cancel, NoOpClickListener)
            .setPositiveButton(activity.getString(R.string.play)) { _, _ ->
                playButtonCallback(selectedCount.element)
            }
            .setSingleChoiceItems(arrayOf("2 Players", "3 Players", "4 Players"), 2, PlayerCountSelectListener(selectedCount))
            .show()
    }

    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // no-op
        }
    }

    private class PlayerCountSelectListener(
        private val selectedCount: Ref.IntRef
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // Maps the list index to a player count: 0 gives 2, 1 gives 3 and 2 gives 4; any other
            // index throws.
            selectedCount.element = when (which) {
                0 -> 2
                1 -> 3
                2 -> 4
                else -> throw RuntimeException(" not matched")
            }
        }
    }
}
