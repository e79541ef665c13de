/*
 * Helpers shared across the app as extensions: getters and setters for the single "GAME_DATA"
 * preferences file, toast and dialog wrappers, navigation that swallows errors, number grouping,
 * round letter avatars, the keep-screen-on flag and null-tolerant MediaPlayer calls. Each
 * preference key string is written in two places, once in its getter and once in its setter, so
 * both must change together. Getters supply their own defaults, so a fresh install reads sensible
 * values with nothing saved. Setters use apply(), so callers never wait on disk.
 */
package app.board

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.media.MediaPlayer
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.google.android.material.dialog.MaterialAlertDialogBuilder

fun codePointToString(input: Int): String {
    // Code points above 0xFFFF become a two-char surrogate pair. An invalid code point throws
    // IllegalArgumentException.
    val chars = Character.toChars(input)
    return String(chars)
}

/**
 * A short toast; showLongTimeToast below differs only in duration.
 */
fun Context.showShortTimeToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Context.ext_sp_setSoundState(state: Boolean) {
    // apply() writes to disk in the background, but reads in the same process see the new value at
    // once.
    ext_getSharedPreferences().edit().putBoolean("VOLUME_STATE", state).apply()
}

fun Context.ext_sp_getIsAppOpeningFirstTime(): Boolean {
    // Stays true until it is explicitly set to false.
    return ext_getSharedPreferences().getBoolean("IS_APP_OPENING_FIRST_TIME", true)
}

fun Context.ext_sp_getIsRatingDenied(): Boolean {
    // Defaults to false, so the rating prompt counts as not denied until the setter stores true.
    return ext_getSharedPreferences().getBoolean("isRatingDenied", false)
}

fun Context.ext_sp_getSoundState(): Boolean {
    // Defaults to true, so sound is on until the user turns it off.
    return ext_getSharedPreferences().getBoolean("VOLUME_STATE", true)
}

fun Fragment.isThisFragmentAttached(): Boolean {
    // context is non-null only while the fragment has a host. Callbacks that arrive after the
    // fragment is detached can check this before touching the context.
    return context != null
}

fun Context.ext_sp_getGameScore(): Long {
    // Returns 0 when no score has been saved.
    return ext_getSharedPreferences().getLong("GAME_SCORE", 0)
}

fun Context.ext_sp_getGameScoreUpdatedTimestamp(): Long {
    // With no saved time, the default reads as exactly one day ago. With a one-day interval, the
    // first update is already due.
    return ext_getSharedPreferences().getLong(
        "GAME_SCORE_LAST_UPDATED_TIMESTAMP",
        System.currentTimeMillis() - 24L * 60L * 60L * 1000L
    )
}

/**
 * Any exception from the controller lookup or from navigate is logged, not thrown. The navigation
 * is then simply skipped.
 */
fun Fragment.navigateSafe(navDirections: NavDirections) {
    try {
        findNavController().navigate(navDirections)
    } catch (e: java.lang.Exception) {
        GameUtils.logException(e)
    }
}

fun Context.ext_sp_setGameScoreUpdatedTimestamp(timestamp: Long) {
    // Writes the key read by ext_sp_getGameScoreUpdatedTimestamp. Storing 0 makes the last update
    // look decades old, so the next update is due.
    ext_getSharedPreferences().edit().putLong(
        "GAME_SCORE_LAST_UPDATED_TIMESTAMP",
        timestamp
    ).apply()
}

fun Context.ext_sp_setIsRatingDenied(state: Boolean) {
    ext_getSharedPreferences().edit().putBoolean("isRatingDenied", state).apply()
}

fun Context.showLongTimeToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
}

/**
 * Within one process the platform returns the same preferences object for a name, so a value set
 * with apply() is visible to the next getter at once.
 */
fun Context.ext_getSharedPreferences(): SharedPreferences {
    // Every ext_sp_ key shares this one "GAME_DATA" file.
    return getSharedPreferences("GAME_DATA", Context.MODE_PRIVATE)
}

fun Context.ext_sp_setIsAppOpeningFirstTime(state: Boolean) {
    ext_getSharedPreferences().edit().putBoolean("IS_APP_OPENING_FIRST_TIME", state).apply()
}

fun Context.ext_sp_setGameScore(score: Long) {
    ext_getSharedPreferences().edit().putLong("GAME_SCORE", score).apply()
}

fun Context.showAlertDialog(title: String, msg: String, onPosButtonCode: () -> Unit) {
    val builder = MaterialAlertDialogBuilder(this)
    builder.setTitle(title)
    // Not cancelable, so back presses and taps outside do not close it. The OK button is the only
    // way out, and it always runs the callback.
    builder.setMessage(msg).setCancelable(false).setPositiveButton(
        android.R.string.ok
    ) { dialog, _ ->
        dialog.cancel()
        // The dialog is closed before the callback runs.
        onPosButtonCode()
    }
    builder.create().show()
}

fun Context.showAlertDialog(
    title: String,
    message: String,
    positiveOnClickBlockCode: () -> Unit,
    negativeOnClickBlockCode: () -> Unit
) {
    val builder = MaterialAlertDialogBuilder(this)
    builder.setTitle(title)
    // The same non-cancelable rule applies here. The user leaves only through yes or no, and each
    // button closes the dialog before running its own block.
    builder.setMessage(
        message
    ).setCancelable(false).setPositiveButton(android.R.string.yes) { di, _ ->
        di.cancel()
        positiveOnClickBlockCode()
    }.setNegativeButton(
        android.R.string.no
    ) { di, _ ->
        di.cancel()
        negativeOnClickBlockCode()
    }
    val dialog = builder.create()
    dialog.show()
}

// Inserts a comma after the last three digits, then after every two (e.g. 12,34,567).
fun String.toReadableNumberString(): String {
    // An empty string skips the loop and returns an empty string.
    val result = StringBuilder()
    val reversedNumber = StringBuilder(this).reverse()
    val reversedNumberString = reversedNumber.toString()
    val reversedNumberCharArray = reversedNumberString.toCharArray()
    // Index counts digits from the right, starting at 1. The length check stops a comma being
    // placed ahead of the first digit.
    var index = 1
    val numberLength = reversedNumberCharArray.size
    for (c in reversedNumberCharArray) {
        result.append(c)
        // Example: "1234567" reversed is "7654321", which becomes "765,43,21" and reverses back to
        // "12,34,567". Expects digits only.
        if (numberLength != index) {
            if (index == 3) {
                result.append(",")
            } else if (index > 3 && index % 2 == 1) {
                result.append(",")
            }
        }
        index++
    }
    // Reversing again restores the original digit order, with the commas now in place.
    return result.reverse().toString()
}

fun String.toRandomColorTextDrawable(isTwoLetter: Boolean = false): TextDrawable {
    // "P1".."P4" get fixed colours, so each player keeps the same colour. Any other string gets
    // its colour from ColorGenerator.MATERIAL.
    val colorResId = if (isTwoLetter) {
        when (this) {
            "P1" -> -15753896
            "P2" -> -2407369
            "P3" -> -12417548
            "P4" -> -740352
            else -> ColorGenerator.MATERIAL.getColor(this)
        }
    } else {
        // The colour is chosen from the generator's fixed palette by the string, so equal strings
        // always get the same colour.
        ColorGenerator.MATERIAL.getColor(this)
    }
    // toUpperCase only changes how the text is drawn. The colour match above is case-sensitive, so
    // "p1" gets a generated colour, not P1's fixed one.
    val config = TextDrawable.builder().beginConfig()
    config.bold()
    config.toUpperCase()
    config.textColor(Color.WHITE)
    config.withBorder(4)
    val builder = config.endConfig().round()
    // Needs at least one char, or two when isTwoLetter is true. A shorter string throws
    // StringIndexOutOfBoundsException.
    return builder.build(
        substring(
            0,
            if (isTwoLetter) 2 else 1
        ),
        colorResId
    )
}

fun AppCompatActivity.keepScreenOn(keepScreenOn: Boolean) {
    if (keepScreenOn) {
        // The flag stays set on this window until it is cleared with false.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}

fun MediaPlayer?.setVolume(leftVolume: Float, rightVolume: Float) {
    // Does nothing when the player is null. Inside, setVolume resolves to the MediaPlayer member,
    // because members win over extensions, so this never recurses.
    this?.setVolume(leftVolume, rightVolume)
}

fun MediaPlayer?.startPlayer() {
    // Does nothing when the player is null.
    this?.start()
}
