/*
 * Whatever the caller adds is shown in full on each keystroke. The filter reports the current item
 * count and never removes or reorders items.
 */
package com.dranotro.proguardrepackagedclasses

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter

/**
 * Suggestions for an AutoCompleteTextView that are found elsewhere (by the geocoder, for the typed
 * text) and added to the adapter. Its filter keeps every item: a found address need not start
 * with the text that found it.
 */
class AutoCompleteArrayAdapter<T>(context: Context, resource: Int, textViewResourceId: Int) :
    ArrayAdapter<T>(context, resource, textViewResourceId) {

    private val keepAllFilter = object : Filter() {
        // No values are set here; only the count is read back, and the adapter's own list stays as
        // it is.
        override fun performFiltering(constraint: CharSequence?): FilterResults =
            FilterResults().apply { count = this@AutoCompleteArrayAdapter.count }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            if (count > 0) notifyDataSetChanged() else notifyDataSetInvalidated()
        }
    }

    override fun getFilter(): Filter = keepAllFilter
}
