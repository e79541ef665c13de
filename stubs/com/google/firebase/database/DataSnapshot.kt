// Stand-in for Firebase Realtime Database (not served here): an unchanging copy of one location.
package com.google.firebase.database

class DataSnapshot internal constructor(val key: String?, private val value: Any?) {

    val childrenCount: Long get() = (value as? Map<*, *>)?.size?.toLong() ?: 0L

    val children: Iterable<DataSnapshot>
        get() = (value as? Map<*, *>)?.map { (k, v) -> DataSnapshot(k as String, v) } ?: emptyList()

    fun child(path: String): DataSnapshot {
        val keys = Store.split(path)
        return DataSnapshot(keys.lastOrNull() ?: key, Store.at(value, keys))
    }

    fun <T> getValue(valueType: Class<T>): T? = Mapper.fromTree(value, valueType)
}

/**
 * The data a transaction reads and changes; children write through to the same copy.
 */
class MutableData private constructor(private val root: Holder, private val path: List<String>) {
    private class Holder(var value: Any?)

    internal constructor(initial: Any?) : this(Holder(initial), emptyList())

    internal val value: Any? get() = root.value

    fun child(path: String): MutableData = MutableData(root, this.path + Store.split(path))

    fun <T> getValue(valueType: Class<T>): T? = Mapper.fromTree(Store.at(root.value, path), valueType)

    fun setValue(newValue: Any?) {
        root.value = Store.put(root.value, path, 0, Mapper.toTree(newValue))
    }
}

class Transaction private constructor() {
    class Result internal constructor(internal val success: Boolean)

    interface Handler {
        fun doTransaction(currentData: MutableData): Result
        fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?)
    }

    companion object {
        /**
         * The data argument is ignored in this stub, while Firebase's Transaction.success builds
         * its result from the given data's contents.
         */
        @JvmStatic
        fun success(data: MutableData): Result = Result(true)

        @JvmStatic
        fun abort(): Result = Result(false)
    }
}
