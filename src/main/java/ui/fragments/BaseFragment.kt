/*
 * Base bottom sheet fragment that inflates a given layout and passes the created view to a
 * single-argument abstract hook. Three flags, set through the setter methods before the sheet
 * starts, are copied onto the sheet's behaviour in onStart. showBottomSheet sets whether the
 * fragment is shown as a dialog at all.
 */
package ui.fragments

import android.os.Bundle
import android.view.*
import com.google.android.material.bottomsheet.*

abstract class BaseFragment(private val layout: Int) : BottomSheetDialogFragment() {
    private var fitToContents = true
    private var expand = false
    private var draggable = true

    fun fitToContents(fit: Boolean) { fitToContents = fit }
    fun expand(expand: Boolean) { this.expand = expand }
    fun draggable(draggable: Boolean) { this.draggable = draggable }
    fun showBottomSheet(show: Boolean) { showsDialog = show }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = onViewCreated(view)

    abstract fun onViewCreated(view: View)

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            isFitToContents = fitToContents
            // Any false value of expand gives the collapsed state.
            state = if (expand) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
            isDraggable = draggable
        }
    }
}
