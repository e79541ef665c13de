// Stand-in for Firebase Realtime Database (not served here): one in-memory JSON tree shared by
// everything in the app's process, with listeners called on the main looper.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper

class FirebaseDatabase private constructor() {

    internal val store = Store()

    fun getReference(path: String): DatabaseReference = DatabaseReference(store, Store.split(path))

    companion object {
        private val shared by lazy { FirebaseDatabase() }

        @JvmStatic
        fun getInstance(): FirebaseDatabase = shared
    }
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DatabaseError internal constructor(val message: String) {
    override fun toString() = "DatabaseError: $message"
}

/**
 * The tree: maps of child keys for inner nodes, and String, Long, Double or Boolean leaves.
 */
internal class Store {
    /**
     * The tree lives only in this process's memory and is lost when it ends, unlike Realtime
     * Database, which keeps data on its server and syncs it between clients.
     */
    private var root: Any? = null
    private val registrations = mutableListOf<Registration>()
    private var lastPushTime = 0L
    private var pushCounter = 0

    internal class Registration(
        val query: Query,
        val listener: ValueEventListener,
        val once: Boolean,
        var delivered: Any? = Unset
    )

    private object Unset

    @Synchronized
    fun read(path: List<String>): Any? {
        // The connection flag is always true here, whereas Realtime Database reports false while
        // the client is offline.
        if (path == listOf(".info", "connected")) return true
        return copy(at(root, path))
    }

    @Synchronized
    fun write(path: List<String>, value: Any?) {
        root = put(root, path, 0, Mapper.toTree(value))
        notifyListeners()
    }

    @Synchronized
    fun addListener(query: Query, listener: ValueEventListener, once: Boolean) {
        val registration = Registration(query, listener, once)
        registrations += registration
        deliver(registration)
    }

    @Synchronized
    fun removeListener(path: List<String>, listener: ValueEventListener) {
        registrations.removeAll { it.listener === listener && it.query.path == path }
    }

    private fun notifyListeners() {
        registrations.filter { !it.once }.forEach { deliver(it) }
    }

    private fun deliver(registration: Registration) {
        val value = registration.query.select(read(registration.query.path))
        if (!registration.once && value == registration.delivered) return
        registration.delivered = value
        if (registration.once) registrations.remove(registration)
        val snapshot = DataSnapshot(registration.query.path.lastOrNull(), value)
        Handler(Looper.getMainLooper()).post {
            val active = registration.once || synchronized(this) { registration in registrations }
            if (active) registration.listener.onDataChange(snapshot)
        }
    }

    fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    /** Keys that sort in the order they were made, as the real push keys do. */
    @Synchronized
    fun pushKey(): String {
        val now = System.currentTimeMillis()
        pushCounter = if (now == lastPushTime) pushCounter + 1 else 0
        lastPushTime = now
        return "-%013d%04d".format(now, pushCounter)
    }

    companion object {
        /** A copy of node with value placed at path; empty maps are dropped. */
        fun put(node: Any?, path: List<String>, index: Int, value: Any?): Any? {
            if (index == path.size) return value
            val map = LinkedHashMap<String, Any?>()
            (node as? Map<*, *>)?.forEach { (k, v) -> map[k as String] = v }
            val child = put(map[path[index]], path, index + 1, value)
            if (child == null) map.remove(path[index]) else map[path[index]] = child
            return if (map.isEmpty()) null else map
        }

        /** The node under node at path, or null. */
        fun at(node: Any?, path: List<String>): Any? = path.fold(node) { n, key -> (n as? Map<*, *>)?.get(key) }

        fun split(path: String) = path.split("/").filter { it.isNotEmpty() }

        fun copy(node: Any?): Any? = if (node is Map<*, *>) {
            LinkedHashMap<String, Any?>().also { map -> node.forEach { (k, v) -> map[k as String] = copy(v) } }
        } else node
    }
}
