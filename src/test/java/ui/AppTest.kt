/*
 * Robolectric tests with native graphics drive the real activity and widgets, writing preferences
 * directly before acting and reading them back afterwards. They cover editing quotes in the bottom
 * sheet, settings shown and saved, colour darkening and rendering.
 */
package ui

import android.graphics.*
import android.graphics.drawable.*
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.denizd.textbasic.R
import com.denizd.textbasic.data.Storage
import com.denizd.textbasic.util.darkenBy
import com.denizd.textbasic.widget.RenderFactory
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import ui.fragments.QuoteFragment

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = Storage(context).prefs
    /**
     * Lazy, so each test can seed preferences before the activity is created by the first view
     * lookup.
     */
    private val activity by lazy { Robolectric.setupActivity(MainActivity::class.java) }

    private fun <T : View> view(id: Int) = activity.findViewById<T>(id)!!

    @Test
    fun quotesSheetEditsAndSavesQuotes() {
        // Seeds two quotes, "a" and "b".
        prefs.edit().putString("quotes", "a\uFFFFb").commit()
        view<View>(R.id.quotesButton).performClick()
        idleMainLooper()
        val dialog = (activity.supportFragmentManager.fragments.last() as QuoteFragment).dialog as BottomSheetDialog
        val list = dialog.findViewById<RecyclerView>(R.id.quotesList)!!
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView as EditText
        // One click appends a single blank row, so the rows are 0..2.
        dialog.findViewById<View>(R.id.addButton)!!.performClick()
        idleMainLooper()
        row(2).setText("c")
        // The assertion expects a whitespace-only quote to be dropped on dismiss, with the
        // remaining order kept.
        row(0).setText(" ")
        dialog.dismiss()
        idleMainLooper()
        assertEquals("b\uFFFFc", prefs.getString("quotes", null))
    }

    @Test
    fun settingsShowStoredValuesAndSaveChanges() {
        prefs.edit().putInt("typeface", 2).commit()
        assertTrue((view<View>(R.id.typefaceMONOSPACE) as Checkable).isChecked)
        for (id in listOf(R.id.buttonBottomRight, R.id.typefaceSERIF, R.id.typefaceStyleBOLD, R.id.backgroundOutline)) view<View>(id).performClick()
        // The private setValueInternal with notify true fires the value change listener as a user
        // scroll would.
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(view(R.id.textSizePicker), 40, true)
        // Bottom-right is position 8, serif and bold are 1, outline background is 2, and the
        // picker set the size to 40.
        assertEquals(listOf(8, 1, 1, 2, 40), listOf("widgetposition", "typeface", "typefacestyle", "backgroundtype", "textsize").map { prefs.getInt(it, 0) })
        // The selected gravity button gets the highlight colour and the unselected middle button
        // is transparent.
        assertEquals(listOf(0, 0xFFFFC107.toInt()), listOf(R.id.buttonMiddleMiddle, R.id.buttonBottomRight).map { (view<View>(it).background as ColorDrawable).color })
        assertEquals("Outline", view<TextView>(R.id.outlineLabel).text)
        assertTrue(view<ImageView>(R.id.preview).drawable is BitmapDrawable)
    }

    @Test
    fun darkenByScalesEachChannel() {
        // At 50 percent, 200, 100, 50 become 100, 50, 25, which is #643219.
        assertEquals(listOf("#C86432", "#643219", "#000000"), listOf(0, 50, 100).map { Color.rgb(200, 100, 50).darkenBy(it) })
    }

    /**
     * Collects the distinct colours of non-transparent pixels with alpha forced to full, so
     * antialiased edges count as their base colour.
     */
    private fun Bitmap.colors() = (0 until width * height).map { getPixel(it % width, it / width) }.filter { it != 0 }.map { it or Color.BLACK }.toSet()

    @Test
    fun renderFollowsSizeColourAndBackground() {
        prefs.edit().putInt("textsize", 10).commit()
        val small = RenderFactory.render(context, true)
        // Not inverted with background 0, the only colour drawn is white text.
        assertEquals(setOf(Color.WHITE), small.colors())
        prefs.edit().putInt("textsize", 40).putBoolean("inverted", true).putInt("backgroundtype", 1).commit()
        val large = RenderFactory.render(context, true)
        assertTrue(large.width > small.width && large.height > small.height)
        // Inverted text is black, and background type 1 fills with the opposite colour, white, so
        // the corner is white.
        assertEquals(Color.WHITE, large.getPixel(0, 0))
        assertTrue(Color.BLACK in large.colors())
    }
}
