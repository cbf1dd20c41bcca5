/*
 * Reads settings from the private "settings" preferences file, where quotes are stored as one
 * string joined by the U+FFFF character.
 */
package com.denizd.textbasic.data

import android.content.Context

class Storage(context: Context) {
    val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)!!

    /**
     * An empty stored string gives an empty list rather than one blank quote.
     */
    fun quotes() = prefs.getString("quotes", "")!!.let { if (it.isEmpty()) mutableListOf() else it.split('\uFFFF').toMutableList() }

    fun widgetPosition() = prefs.getInt("widgetposition", 4)

    fun transparency() = prefs.getInt("transparency", 0)

    fun inverted() = prefs.getBoolean("inverted", false)
}
