/*
 * Shows the splash layout for two seconds and then navigates to home. A delayed handler post sets
 * a LiveData flag to true, and an observer tied to the view lifecycle reacts by clearing the flag
 * and navigating.
 */
package com.rr.ludoclassical.arch.frag

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.board.navigateSafe
import com.rr.ludolite.R

class SplashFragment : Fragment() {

    private val splashFinished = MutableLiveData<Boolean>()

    init {
        splashFinished.value = false
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        splashFinished.observe(viewLifecycleOwner, Observer {
            if (!it) return@Observer
            // Clearing the flag before navigating means that a new observer, such as one attached
            // to a recreated view, receives false and does not navigate a second time.
            splashFinished.value = false
            navigateSafe(SplashFragmentDirections.toHomeAction())
        })

        Handler().postDelayed({
            splashFinished.value = true
        }, 2000)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
