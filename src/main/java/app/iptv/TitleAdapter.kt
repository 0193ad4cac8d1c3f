/*
 * Shows category names as a RecyclerView list, one inflated TextView per row, with the row at
 * selectedPosition drawn activated. setItemsAndSelect swaps in a new list, clamps the selection
 * into range and refreshes the rows, while stable ids come from hashing each category id.
 */
package app.iptv

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import disk.cache.ReportFunction

class TitleAdapter(@JvmField val callback: ReportFunction) : RecyclerView.Adapter<TextItemHolder>() {
    var items = emptyList<Category>()
    var selectedPosition = 0

    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return items[position].id.hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextItemHolder {
        return TextItemHolder(
            this,
            LayoutInflater.from(parent.context).inflate(2131296272, parent, false) as TextView
        )
    }

    override fun onBindViewHolder(holder: TextItemHolder, position: Int) {
        val name = items[position].name
        val label: TextView = holder.label
        label.text = name
        label.isActivated = position == selectedPosition
    }

    fun setItemsAndSelect(position: Int, list: List<Category>) {
        items = list
        // An empty list gives an upper bound of 0, so the selection becomes 0; position 7 with 5
        // items clamps to 4.
        val coerceAtLeast = if (list.size - 1 < 0) 0 else list.size - 1
        val selected: Int = position.coerceIn(0, coerceAtLeast)
        val previous = selectedPosition
        selectedPosition = selected
        notifyItemChanged(previous)
        notifyItemChanged(selected)
        // Rebinds every row, so the new names show as well as the moved selection.
        notifyDataSetChanged()
    }
}
