/*
 * Delegate that runs bind on the fragment's view at every read, so reading before the view exists
 * throws.
 */
package com.denizd.textbasic.util

import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

fun <T> FragmentViewBindingDelegate(fragment: Fragment, bind: (View) -> T) =
    ReadOnlyProperty<Any, T> { _, _ -> bind(fragment.requireView()) }
