/*
 * Factories for listeners on the settings screen: each stores the chosen value in a
 * SettingsFragment property, then refreshes the preview or saves. NumberChangeListener ignores
 * which and returns the same preview refresh as the outline listener.
 */
package ui.fragments

import android.view.View
import android.widget.*
import com.google.android.material.button.MaterialButtonToggleGroup

fun NumberChangeListener(fragment: SettingsFragment, which: Int) = OutlineChangeListener(fragment)

fun OutlineChangeListener(fragment: SettingsFragment) = NumberPicker.OnValueChangeListener { _, _, _ -> fragment.updatePreview() }

fun InvertChangeListener(fragment: SettingsFragment) = CompoundButton.OnCheckedChangeListener { _, _ -> fragment.updatePreview() }

/**
 * The random switch saves at once and does not refresh the preview.
 */
fun RandomChangeListener(fragment: SettingsFragment) = CompoundButton.OnCheckedChangeListener { _, _ -> fragment.saveSettings() }

/** [which]: 0 typeface, 1 background, 2 style; the checked button's index is the code. */
fun ToggleListener(fragment: SettingsFragment, which: Int) = MaterialButtonToggleGroup.OnButtonCheckedListener { group, id, checked ->
    if (checked) {
        // The button's position in its group becomes the stored code, so the layout order sets the
        // codes; the third button in the typeface group stores 2.
        arrayOf(fragment::typeface, fragment::backgroundType, fragment::typefaceStyle)[which].set(group.indexOfChild(group.findViewById(id)))
        fragment.updatePreview()
    }
}

/**
 * Index 2 selects typefaceStyle in the property array.
 */
fun StyleToggleListener(fragment: SettingsFragment) = ToggleListener(fragment, 2)

fun GravityClickListener(fragment: SettingsFragment, position: Int) = View.OnClickListener {
    fragment.widgetPosition = position
    fragment.highlightSelectedButton()
    fragment.updatePreview()
}

/**
 * Each step is 5 percent, so value 3 shows "15%".
 */
val TransparencyFormatter = NumberPicker.Formatter { "${it * 5}%" }

/**
 * Write-only property: reading it always throws, and setting it calls setFormatter.
 */
var NumberPicker.formatter: NumberPicker.Formatter?
    get() = throw UnsupportedOperationException()
    set(value) = setFormatter(value)
