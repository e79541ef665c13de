/*
 * Holds the three string arguments of the online game screen and rebuilds them from a navigation
 * Bundle. fromBundle checks the keys in a fixed order: selfPId, then opponentPId, then
 * gameStartMode. It throws IllegalArgumentException at the first key that is absent or null, so it
 * never returns a partly filled object.
 */
package com.rr.ludoclassical.arch.frag

import android.os.Bundle
import androidx.navigation.NavArgs

data class OnlineGameFragmentArgs(
        val selfPId: String,
        val opponentPId: String,
        val gameStartMode: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OnlineGameFragmentArgs {
            // Points the bundle at this class's loader before anything is read from it, so the
            // values it unparcels can be resolved against the app's classes.
            bundle.classLoader = OnlineGameFragmentArgs::class.java.classLoader
            return if (bundle.containsKey("selfPId")) {
                // A key that is present but maps to null still fails here, and it gets a different
                // message from the missing-key case in the else branch.
                val selfPId = bundle.getString("selfPId")
                        ?: throw IllegalArgumentException("Argument \"selfPId\" is marked as non-null but was passed a null value.")
                if (bundle.containsKey("opponentPId")) {
                    val opponentPId = bundle.getString("opponentPId")
                            ?: throw IllegalArgumentException("Argument \"opponentPId\" is marked as non-null but was passed a null value.")
                    if (bundle.containsKey("gameStartMode")) {
                        val gameStartMode = bundle.getString("gameStartMode")
                                ?: throw IllegalArgumentException("Argument \"gameStartMode\" is marked as non-null but was passed a null value.")
                        OnlineGameFragmentArgs(selfPId = selfPId, opponentPId = opponentPId, gameStartMode = gameStartMode)
                    } else {
                        throw IllegalArgumentException("Required argument \"gameStartMode\" is missing and does not have an android:defaultValue")
                    }
                } else {
                    throw IllegalArgumentException("Required argument \"opponentPId\" is missing and does not have an android:defaultValue")
                }
            } else {
                throw IllegalArgumentException("Required argument \"selfPId\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
