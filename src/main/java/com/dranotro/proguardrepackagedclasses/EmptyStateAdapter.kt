/*
 * Base adapter whose item count never drops below one, so an empty list still shows a row.
 */
package com.dranotro.proguardrepackagedclasses

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter that shows one empty-state item, inflated from getEmptyLayoutId, while it
 * has no content. Subclasses give the content count and their own view types for content items.
 */
abstract class EmptyStateAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Inflated without attaching, because RecyclerView adds item views itself; the parent still
     * supplies the layout params.
     */
    class EmptyViewHolder(parent: ViewGroup, @LayoutRes layoutId: Int) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    )

    abstract fun getContentItemCount(): Int

    @LayoutRes
    abstract fun getEmptyLayoutId(): Int

    override fun getItemCount(): Int {
        val contentItemCount = getContentItemCount()
        // A count of 0 or less gives 1, the empty-state row; a count of 5 gives 5.
        return if (contentItemCount > 0) contentItemCount else 1
    }

    /**
     * Unless a subclass overrides this, every position, content or not, gets this type and so the
     * empty holder.
     */
    override fun getItemViewType(position: Int): Int = EMPTY_VIEW_TYPE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        EmptyViewHolder(parent, getEmptyLayoutId())

    companion object {
        const val EMPTY_VIEW_TYPE = 0
    }
}
