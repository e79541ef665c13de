// Stand-in for Firebase Realtime Database (not served here): a path, optionally filtered to the
// children whose given child equals a value.
package com.google.firebase.database

open class Query internal constructor(
    internal val store: Store,
    internal val path: List<String>,
    private val orderBy: String? = null,
    private val equalTo: Any? = null
) {
    /**
     * Alone, orderByChild here keeps only children lacking that child; Realtime Database keeps all
     * children and sorts them by it.
     */
    fun orderByChild(child: String): Query = Query(store, path, child, null)

    fun equalTo(value: String?): Query = Query(store, path, orderBy, value)

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        store.addListener(this, listener, once = true)
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        store.addListener(this, listener, once = false)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        store.removeListener(path, listener)
    }

    internal fun select(value: Any?): Any? {
        if (orderBy == null || value !is Map<*, *>) return value
        val matches = value.filter { (_, child) -> (child as? Map<*, *>)?.get(orderBy) == equalTo }
        return if (matches.isEmpty()) null else LinkedHashMap(matches)
    }
}
