// Stand-in for Firebase Realtime Database (not served here): turns objects into tree values and
// back, through their @PropertyName getters and setters.
package com.google.firebase.database

import java.lang.reflect.Method
import java.lang.reflect.Modifier

internal object Mapper {

    /**
     * Only getters and setters are read here; Realtime Database's mapper also uses public fields
     * and stores lists.
     */
    fun toTree(value: Any?): Any? = when (value) {
        null, is String, is Boolean, is Long, is Double -> value
        is Int, is Short, is Byte -> (value as Number).toLong()
        is Float -> value.toDouble()
        is Map<*, *> -> LinkedHashMap<String, Any?>().also { map ->
            value.forEach { (k, v) -> toTree(v)?.let { map[k.toString()] = it } }
        }.ifEmpty { null }
        else -> LinkedHashMap<String, Any?>().also { map ->
            value.javaClass.methods.filter { isGetter(it) }.forEach { getter ->
                toTree(getter.invoke(value))?.let { map[keyOf(getter)] = it }
            }
        }.ifEmpty { null }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> fromTree(value: Any?, type: Class<T>): T? {
        if (value == null) return null
        val boxed = box(type)
        // A value that fits no case throws IllegalArgumentException here, where Realtime Database
        // throws DatabaseException.
        return when {
            boxed == String::class.javaObjectType -> value.toString()
            boxed == Long::class.javaObjectType -> (value as Number).toLong()
            boxed == Int::class.javaObjectType -> (value as Number).toInt()
            boxed == Double::class.javaObjectType -> (value as Number).toDouble()
            boxed == Boolean::class.javaObjectType -> value as Boolean
            boxed == Any::class.java || Map::class.java.isAssignableFrom(boxed) -> value
            value is Map<*, *> -> {
                val instance = boxed.getDeclaredConstructor().newInstance()
                boxed.methods.filter { isSetter(it) }.forEach { setter ->
                    val key = keyOf(setter)
                    if (value.containsKey(key)) setter.invoke(instance, fromTree(value[key], setter.parameterTypes[0]))
                }
                instance
            }
            else -> throw IllegalArgumentException("Can't convert $value to ${type.name}")
        } as T
    }

    private fun box(type: Class<*>): Class<*> = if (type.isPrimitive) type.kotlin.javaObjectType else type

    private fun isGetter(m: Method) = m.parameterCount == 0 && !Modifier.isStatic(m.modifiers) &&
        m.declaringClass != Any::class.java && (m.name.startsWith("get") || m.name.startsWith("is"))

    private fun isSetter(m: Method) = m.parameterCount == 1 && m.name.startsWith("set") &&
        !Modifier.isStatic(m.modifiers)

    private fun keyOf(m: Method): String = m.getAnnotation(PropertyName::class.java)?.value
        ?: m.name.removePrefix("get").removePrefix("set").removePrefix("is").replaceFirstChar { it.lowercase() }
}
