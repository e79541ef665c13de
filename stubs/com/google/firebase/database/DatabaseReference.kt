// Stand-in for Firebase Realtime Database (not served here): a location in the in-memory tree.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DatabaseReference internal constructor(store: Store, path: List<String>) : Query(store, path) {

    val key: String? get() = path.lastOrNull()

    fun child(pathString: String): DatabaseReference = DatabaseReference(store, path + Store.split(pathString))

    fun push(): DatabaseReference = child(store.pushKey())

    fun setValue(value: Any?): Task<Void> {
        store.write(path, value)
        return Tasks.forResult<Void>(null)
    }

    /**
     * Runs the handler on the current value at once, since nothing else can write in between, and
     * reports the outcome on the main looper.
     */
    fun runTransaction(handler: Transaction.Handler) {
        // Runs doTransaction just once; Realtime Database may rerun it, first on a cached value
        // that can be null.
        val data = MutableData(store.read(path))
        val result = handler.doTransaction(data)
        if (result.success) store.write(path, data.value)
        val snapshot = DataSnapshot(key, store.read(path))
        store.post { handler.onComplete(null, result.success, snapshot) }
    }
}
