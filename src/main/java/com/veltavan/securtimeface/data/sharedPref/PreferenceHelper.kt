package com.veltavan.securtimeface.data.sharedPref

import android.content.Context
import android.content.SharedPreferences

/**
 * Reads and writes the app's preferences, either as PreferenceHelper.set/get(prefs, …) or, once
 * imported, as prefs.set/get(…). Longs, Booleans and Strings are stored as such; null removes the
 * key.
 */
object PreferenceHelper {

    fun customPrefs(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    // JvmName: the same JVM signature as the extension below.
    @JvmName("setValue")
    fun set(prefs: SharedPreferences, key: String, value: Any?) = prefs.set(key, value)

    operator fun SharedPreferences.set(key: String, value: Any?) {
        val editor = edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            null -> editor.remove(key)
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
        editor.apply()
    }

    @JvmName("getValue")
    inline fun <reified T : Any> get(prefs: SharedPreferences, key: String, defaultValue: T): T =
        prefs.get(key, defaultValue)

    /**
     * A missing key gives defaultValue.
     */
    inline operator fun <reified T : Any> SharedPreferences.get(key: String, defaultValue: T): T =
        when (T::class) {
            String::class -> getString(key, defaultValue as String) as T
            Boolean::class -> getBoolean(key, defaultValue as Boolean) as T
            Long::class -> getLong(key, defaultValue as Long) as T
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
}
