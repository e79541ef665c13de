@file:JvmName("g_2")

package androidx.navigation

import android.os.Bundle
import androidx.collection.ArrayMap
import java.lang.reflect.Method
import kotlin.reflect.KClass

// Parameter types of the looked-up navigation argument methods: a single Bundle.
private val a: Array<Class<Bundle>> = arrayOf(Bundle::class.java)

// Cache of the resolved methods, keyed by the argument class.
private val b: ArrayMap<KClass<out NavArgs>, Method> = ArrayMap()

/**
 * Returns the one shared cache instance on every call.
 */
fun a(): ArrayMap<KClass<out NavArgs>, Method> = b

/**
 * Returns the shared array itself, so callers must not change it.
 */
fun b(): Array<Class<Bundle>> = a
