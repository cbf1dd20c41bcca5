/*
 * Draws the first stored quote into a bitmap sized to the text, using the text size, typeface,
 * style, colour and background read from preferences. A second paint copies the text paint as a
 * stroke in the opposite colour. Background type 1 fills the bitmap with that colour, type 2 draws
 * it as an outline behind the text, and other values draw the text only. In preview mode a sample
 * string stands in when no quote is stored.
 */
package com.denizd.textbasic.widget

import android.content.Context
import android.graphics.*
import android.util.TypedValue
import com.denizd.textbasic.R
import com.denizd.textbasic.data.Storage

object RenderFactory {
    fun render(context: Context, preview: Boolean): Bitmap {
        val storage = Storage(context)
        val prefs = storage.prefs
        val text = storage.quotes().firstOrNull() ?: if (preview) context.getString(R.string.preview_text) else ""
        val background = prefs.getInt("backgroundtype", 0)
        val outline = prefs.getFloat("outlinesize", 8f)
        val families = listOf(Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            val size = prefs.getInt("textsize", 18).toFloat()
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.resources.displayMetrics)
            // A typeface index outside 0..2 falls back to sans serif.
            typeface = Typeface.create(families.getOrElse(prefs.getInt("typeface", 0)) { families[0] }, prefs.getInt("typefacestyle", 0))
            color = if (storage.inverted()) Color.BLACK else Color.WHITE
        }
        val opposite = Paint(paint).apply {
            style = Paint.Style.STROKE
            strokeWidth = outline
            // inv() also flips alpha to zero, so OR with opaque black restores full alpha; white
            // becomes black.
            color = paint.color.inv() or Color.BLACK
        }
        // A margin is only added when a background is drawn, so the stroke width is kept clear
        // around the text.
        val margin = if (background == 0) 0f else outline
        // Empty text measures 0, and a bitmap needs a width of at least 1.
        val width = (paint.measureText(text) + 2 * margin).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, (paint.fontSpacing + 2 * margin).toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        if (background == 1) canvas.drawColor(opposite.color)
        // ascent is negative, so the baseline sits margin plus the ascent height below the top.
        if (background == 2) canvas.drawText(text, margin, margin - paint.ascent(), opposite)
        canvas.drawText(text, margin, margin - paint.ascent(), paint)
        return bitmap
    }
}
