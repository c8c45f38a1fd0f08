/*
 * RecyclerView adapter for single-choice rows. setItems and setSelectedPosition replace the
 * adapter's state and redraw every row. onBindViewHolder checks only the row whose position equals
 * the selected position. A click reports the row's current position through the constructor's
 * callback and does not change the selection itself, so the caller must call setSelectedPosition
 * to move the check.
 */
package com.dranotro.proguardrepackagedclasses

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranotro.smartrefueling.R
import com.dranotro.smartrefueling.SingleChoiceItem
import com.dranotro.smartrefueling.SingleChoiceItemView

/**
 * The rows of a single-choice dialog, the selected one checked. A tap on a row hands its
 * position to [bindSingleChoiceItemClickListener].
 */
class SingleChoiceItemsAdapter(
    private val bindSingleChoiceItemClickListener: (Int) -> Unit
) : RecyclerView.Adapter<SingleChoiceItemsAdapter.ViewHolder>() {

    class ViewHolder(val rowView: SingleChoiceItemView) : RecyclerView.ViewHolder(rowView)

    private var items: List<SingleChoiceItem> = emptyList()
    /**
     * NO_POSITION is -1 and matches no row, so nothing is checked until a position is set.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    fun setItems(items: List<SingleChoiceItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.single_choice_row, parent, false) as SingleChoiceItemView
        val holder = ViewHolder(view)
        view.setOnClickListener {
            // The position is read at click time rather than at creation, because the holder is
            // reused for other rows. NO_POSITION during a pending layout is ignored.
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                bindSingleChoiceItemClickListener(position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.rowView.bind(items[position], position == selectedPosition)
    }
}
