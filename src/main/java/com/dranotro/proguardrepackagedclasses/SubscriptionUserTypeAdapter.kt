/*
 * RecyclerView adapter that shows each item's title and two subtitles in a row inflated from
 * subscription_user_type_item. submitItems swaps the whole list and redraws every row. Each bind
 * installs a new click listener that captures that row's item.
 */
package com.dranotro.proguardrepackagedclasses

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranotro.smartrefueling.R

/**
 * The plans list: title and both subtitles of each item; a tap hands the item to onItemClicked.
 */
class SubscriptionUserTypeAdapter(
    private val onItemClicked: (SubscriptionUserTypeItem) -> Unit
) : RecyclerView.Adapter<SubscriptionUserTypeAdapter.ViewHolder>() {

    private var items: List<SubscriptionUserTypeItem> = emptyList()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The !! makes the holder throw NullPointerException at creation if the row layout lacks
        // any of the three ids.
        val title: TextView = itemView.findViewById<TextView>(R.id.subscriptionTitle)!!
        val subtitle1: TextView = itemView.findViewById<TextView>(R.id.subscriptionSubtitle1)!!
        val subtitle2: TextView = itemView.findViewById<TextView>(R.id.subscriptionSubtitle2)!!
    }

    /**
     * Replaces the whole list.
     */
    fun submitItems(newItems: List<SubscriptionUserTypeItem>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.subscription_user_type_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.subtitle1.text = item.subtitle1
        holder.subtitle2.text = item.subtitle2
        // The listener is reset on every bind, so a recycled view reports the item it shows now,
        // not one it showed before.
        holder.itemView.setOnClickListener { onItemClicked(item) }
    }

    override fun getItemCount(): Int = items.size
}
