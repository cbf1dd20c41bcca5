/*
 * Edits the widget's appearance settings, loading each control from preferences in onViewCreated
 * and writing them all back through saveSettings. Pickers and switches are read straight from
 * their views when saving. Gravity position, background type, typeface and typeface style live in
 * the four public fields and are saved as they stand. The listeners on the controls receive this
 * fragment. updatePreview saves first and then redraws the background color and the rendered
 * bitmap, and onStop saves once more.
 */
package ui.fragments

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.NumberPicker
import com.denizd.textbasic.R
import com.denizd.textbasic.data.Storage
import com.denizd.textbasic.databinding.FragmentSettingsBinding
import com.denizd.textbasic.util.FragmentViewBindingDelegate
import com.denizd.textbasic.util.darkenBy
import com.denizd.textbasic.widget.RenderFactory
import kotlin.math.absoluteValue

class SettingsFragment : BaseFragment(R.layout.fragment_settings) {
    private val binding by FragmentViewBindingDelegate(this, FragmentSettingsBinding::bind)

    private lateinit var storage: Storage
    private lateinit var gravityButtons: Array<ImageButton>

    /**
     * Index into gravityButtons, from 0 top-left to 8 bottom-right; it must stay in 0..8 or
     * highlightSelectedButton throws. The default 4 is the middle button.
     */
    var widgetPosition = 4
    var backgroundType = 0
    var typeface = 0
    var typefaceStyle = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fitToContents(false)
        expand(true)
        draggable(true)
        showBottomSheet(false)
    }

    override fun onViewCreated(view: View) {
        storage = Storage(requireContext())
        gravityButtons = arrayOf(
            binding.buttonTopLeft,     // 0
            binding.buttonTopMiddle,   // 1
            binding.buttonTopRight,    // 2
            binding.buttonMiddleLeft,  // 3
            binding.buttonMiddleMiddle,// 4
            binding.buttonMiddleRight, // 5
            binding.buttonBottomLeft,  // 6
            binding.buttonBottomMiddle,// 7
            binding.buttonBottomRight  // 8
        )
        // The stored position replaces the default 4 before highlightSelectedButton indexes with
        // it.
        widgetPosition = storage.widgetPosition()

        with(binding.textSizePicker) {
            // Text size ranges from 1 to 168 and defaults to 18 when no value is stored.
            minValue = 1
            maxValue = 168
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            wrapSelectorWheel = false

            value = storage.prefs.getInt("textsize", 18)
            setOnValueChangedListener(NumberChangeListener(this@SettingsFragment, 0))
        }
        with(binding.transparencyPicker) {
            minValue = 0
            maxValue = 20
            formatter = TransparencyFormatter
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            wrapSelectorWheel = false

            value = storage.transparency()

            // clear the input filters of the picker's internal text field
            (NumberPicker::class.java.getDeclaredField("mInputText").apply  {
                // Reflection opens the private mInputText field so that its filter array can be
                // replaced with an empty one; this depends on NumberPicker keeping that field
                // name.
                isAccessible = true
            }.get(binding.transparencyPicker) as EditText).filters = arrayOf()

            setOnValueChangedListener(NumberChangeListener(this@SettingsFragment, 1))
        }
        with(binding.outlinePicker) {
            minValue = 0
            maxValue = 64
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            wrapSelectorWheel = false
            // Outline size is stored as a float but the picker holds ints, so a stored 8.7 shows
            // as 8 and is saved back as 8.0.
            value = storage.prefs.getFloat("outlinesize", 8f).toInt()

            setOnValueChangedListener(OutlineChangeListener(this@SettingsFragment))
        }
        with(binding.invertSwitch) {
            isChecked = storage.inverted()
            setOnCheckedChangeListener(InvertChangeListener(this@SettingsFragment))
        }
        with(binding.randomSwitch) {
            isChecked = storage.prefs.getBoolean("random", false)
            setOnCheckedChangeListener(RandomChangeListener(this@SettingsFragment))
        }
        with(binding.typefaceGroup) {
            typeface = storage.prefs.getInt("typeface", 0)
            check(
                when (typeface) {
                    1 -> R.id.typefaceSERIF
                    2 -> R.id.typefaceMONOSPACE
                    else -> R.id.typefaceSANSSERIF
                }
            )
            addOnButtonCheckedListener(ToggleListener(this@SettingsFragment, 0))
        }
        with(binding.typefaceStyleGroup) {
            typefaceStyle = storage.prefs.getInt("typefacestyle", 0)
            // Typeface style constants are 0 to 3. Any other stored value checks NORMAL but leaves
            // typefaceStyle as read, so saveSettings writes that value back.
            check(
                when (typefaceStyle) {
                    Typeface.NORMAL -> R.id.typefaceStyleNORMAL
                    Typeface.BOLD -> R.id.typefaceStyleBOLD
                    Typeface.ITALIC -> R.id.typefaceStyleITALIC
                    Typeface.BOLD_ITALIC -> R.id.typefaceStyleBOLD_ITALIC
                    else -> R.id.typefaceStyleNORMAL
                }
            )
            addOnButtonCheckedListener(StyleToggleListener(this@SettingsFragment))
        }
        with(binding.backgroundGroup) {
            backgroundType = storage.prefs.getInt("backgroundtype", 0)
            // Unknown background types also show None while backgroundType keeps the stored
            // number.
            check(
                when (backgroundType) {
                    0 -> R.id.backgroundNone
                    1 -> R.id.backgroundSolid
                    2 -> R.id.backgroundOutline
                    else -> R.id.backgroundNone
                }
            )
            addOnButtonCheckedListener(ToggleListener(this@SettingsFragment, 1))
        }
        // Each listener gets its button's index, in the same 0 to 8 layout as widgetPosition.
        gravityButtons.forEachIndexed { i, b -> b.setOnClickListener(GravityClickListener(this, i)) }

        highlightSelectedButton()
        updatePreview()
    }

    fun saveSettings() {
        // Picker and switch values come from the views and the rest from the fields; apply()
        // writes to disk asynchronously.
        val editor = storage.prefs.edit()
        editor.putInt("textsize", binding.textSizePicker.value)
        editor.putBoolean("inverted", binding.invertSwitch.isChecked)
        editor.putInt("transparency", binding.transparencyPicker.value)
        editor.putBoolean("random", binding.randomSwitch.isChecked)
        editor.putInt("widgetposition", widgetPosition)
        editor.putInt("backgroundtype", backgroundType)
        editor.putInt("typeface", typeface)
        editor.putInt("typefacestyle", typefaceStyle)
        editor.putFloat("outlinesize", binding.outlinePicker.value.toFloat())
        editor.apply()
    }

    override fun onStop() {
        super.onStop()

        saveSettings()
    }

    /**
     * Update selected gravity button
     */
    fun highlightSelectedButton() {
        // Every button is cleared first so that only the selected one keeps the accent color.
        gravityButtons.forEach {
            it.setBackgroundColor(requireContext().getColor(android.R.color.transparent))
        }

        val accentColor = TypedValue().also { requireContext().theme.resolveAttribute(R.attr.accentColor, it, true) }.data
        gravityButtons[widgetPosition].setBackgroundColor(accentColor)
    }

    /**
     * Save the current settings and update the preview with them
     */
    fun updatePreview() {
        // Saving first writes the current controls before storage is read below for inversion and
        // transparency.
        saveSettings()

        if (backgroundType == 0) {
            binding.outlineLabel.visibility = View.GONE
            binding.outlinePicker.visibility = View.GONE
        } else {
            binding.outlineLabel.visibility = View.VISIBLE
            binding.outlinePicker.visibility = View.VISIBLE
            // For a solid background the size picker is labelled as padding, and for an outline as
            // outline width.
            if (backgroundType == 1) { // solid
                binding.outlineLabel.text = getString(R.string.padding)
            } else { // outline
                binding.outlineLabel.text = getString(R.string.outline)
            }
        }
        // Transparency 0 to 20 is scaled by 5 to 0 to 100. When inverted that amount is used
        // directly, otherwise its distance from 100, so transparency 4 gives 20 inverted and 80
        // otherwise. darkenBy returns a string that Color.parseColor turns into a color int.
        binding.previewBackground.setBackgroundColor(
            Color.parseColor(
                requireContext().getColor(R.color.widget_bg).darkenBy(
                    if (storage.inverted())
                        (storage.transparency() * 5).absoluteValue
                    else
                        ((storage.transparency() * 5) - 100).absoluteValue
                )
            )
        )
        // RenderFactory renders a bitmap, which is shown in the preview image.
        val bitmap = RenderFactory.render(requireContext(), true)
        binding.preview.setImageBitmap(bitmap)
    }
}
