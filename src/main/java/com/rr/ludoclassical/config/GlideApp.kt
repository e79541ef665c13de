/*
 * Gives screens one GlideApp.with entry point that returns Glide's own RequestManager. The manager
 * is bound to the given fragment's or activity's lifecycle, so its loads follow that screen.
 */
package com.rr.ludoclassical.config

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The app's entry point to Glide, in the place of the one that Glide's annotation processor
 * generates; its requests offer the same placeholder, error and crop options.
 */
object GlideApp {
    fun with(fragment: Fragment): RequestManager = Glide.with(fragment)

    fun with(activity: FragmentActivity): RequestManager = Glide.with(activity)
}
