/*
 * Binds each string in a shared mutable list to an editable row and writes typed text straight
 * back into that same list, so the list itself always holds the current edits. A click listener
 * factory appends blank entries to the adapter's list, reports the inserted range and scrolls to
 * the last row.
 */
package com.denizd.textbasic.data

import android.text.*
import android.view.*
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.denizd.textbasic.R

class QuoteAdapter(val content: MutableList<String>) : RecyclerView.Adapter<QuoteAdapter.Holder>() {
    inner class Holder(val text: EditText) : RecyclerView.ViewHolder(text), TextWatcher {
        init { text.addTextChangedListener(this) }

        /**
         * adapterPosition is negative while the holder is not bound to a row, and the guard skips
         * the write then; binding with setText also fires this, which writes back the same value.
         */
        override fun afterTextChanged(s: Editable) { if (adapterPosition >= 0) content[adapterPosition] = s.toString() }
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_quote, parent, false) as EditText)

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.text.setText(content[position])

    override fun getItemCount() = content.size
}

fun ShowQuoteClickListener(fragment: Fragment, count: Int) = View.OnClickListener {
    val list = fragment.requireView().findViewById<RecyclerView>(R.id.quotesList)!!
    val adapter = list.adapter as QuoteAdapter
    repeat(count) { adapter.content.add("") }
    // itemCount already includes the new entries, so with 3 rows and count 2 the inserted range
    // starts at 3.
    adapter.notifyItemRangeInserted(adapter.itemCount - count, count)
    list.scrollToPosition(adapter.itemCount - 1)
}
