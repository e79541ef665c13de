package androidx.navigation

import android.os.Bundle
import androidx.collection.ArrayMap
import java.lang.reflect.Method
import kotlin.reflect.KClass

// Parameter types of the looked-up navigation argument methods: a single Bundle.
private val methodSignature: Array<Class<Bundle>> = arrayOf(Bundle::class.java)

// Cache of the resolved methods, keyed by the argument class.
private val methodMap: ArrayMap<KClass<out NavArgs>, Method> = ArrayMap()

/**
 * Returns the one shared cache instance on every call.
 */
fun getMethodMap(): ArrayMap<KClass<out NavArgs>, Method> = methodMap

/**
 * Returns the shared array itself, so callers must not change it.
 */
fun getMethodSignature(): Array<Class<Bundle>> = methodSignature
