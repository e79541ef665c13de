// Stand-in for the internet-connectivity listener library (not served here): b_2 is the registry
// and c_2 the listener. It reports the device's network state from ConnectivityManager when a
// listener registers and on every connectivity change broadcast.
package c.d.a

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

interface c_2 {
    fun a(enabled: Boolean)
}

class b_2 private constructor() {
    private val receivers = mutableMapOf<c_2, Pair<Context, BroadcastReceiver>>()

    /** Registers a listener, which must be a Context (an activity), and reports the state now. */
    fun a(listener: c_2) {
        val context = (listener as Context).applicationContext
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = listener.a(isConnected(context))
        }
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        receivers[listener] = context to receiver
        listener.a(isConnected(context))
    }

    fun b(listener: c_2) {
        receivers.remove(listener)?.let { (context, receiver) -> context.unregisterReceiver(receiver) }
    }

    private fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    companion object {
        private val shared by lazy { b_2() }

        fun a(): b_2 = shared
    }
}
