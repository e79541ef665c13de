@file:JvmName("g_2")

package androidx.navigation

import android.os.Bundle
import b.e.a_2
import java.lang.reflect.Method
import kotlin.reflect.KClass

// Parameter types of the looked-up navigation argument methods: a single Bundle.
private val a: Array<Class<Bundle>> = arrayOf(Bundle::class.java)

// Cache of the resolved methods, keyed by the argument class.
private val b: a_2<KClass<out e_2>, Method> = a_2()

/**
 * Returns the one shared cache instance on every call.
 */
fun a(): a_2<KClass<out e_2>, Method> = b

/**
 * Returns the shared array itself, so callers must not change it.
 */
fun b(): Array<Class<Bundle>> = a
