/*
 * Shows the stored quotes in a vertical list and saves the edited list when the fragment stops.
 * onViewCreated builds Storage and the adapter from storage.quotes(), and onStop writes the
 * adapter's content back to preferences, so onStop relies on onViewCreated having run first.
 */
package ui.fragments

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.denizd.textbasic.R
import com.denizd.textbasic.data.QuoteAdapter
import com.denizd.textbasic.data.ShowQuoteClickListener
import com.denizd.textbasic.data.Storage
import com.denizd.textbasic.databinding.FragmentQuoteBinding
import com.denizd.textbasic.util.FragmentViewBindingDelegate

class QuoteFragment : BaseFragment(R.layout.fragment_quote) {
    private val binding by FragmentViewBindingDelegate(this, FragmentQuoteBinding::bind)

    private lateinit var storage: Storage
    private lateinit var quoteAdapter: QuoteAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fitToContents(true)
        expand(false)
        draggable(false)
        showBottomSheet(true)
    }

    override fun onStop() {
        super.onStop()

        // Blank entries are dropped and the rest are joined with U+FFFF under "quotes"; for
        // example ["a", " ", "b"] is stored as a, U+FFFF, b.
        storage.prefs.edit()
            .putString(
                "quotes",
                quoteAdapter.content.filter { it.isNotBlank() }.joinToString("\uFFFF")
            ).apply()
    }

    override fun onViewCreated(view: View) {
        // The container must already have a LayoutTransition, so that changes in its children's
        // sizes animate.
        binding.container.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        storage = Storage(requireContext())

        quoteAdapter = QuoteAdapter(storage.quotes())
        binding.quotesList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = quoteAdapter
        }

        binding.addButton.setOnClickListener(ShowQuoteClickListener(this, 1))
    }
}
