/*
 * Scales each RGB channel toward black and formats the result as #RRGGBB.
 */
package com.denizd.textbasic.util

fun Int.darkenBy(percent: Int): String {
    fun channel(shift: Int) = (this shr shift and 0xFF) * (100 - percent) / 100
    return "#%02X%02X%02X".format(channel(16), channel(8), channel(0))
}
