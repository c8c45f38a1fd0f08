/*
 * Lists saved discounts for an adapter-backed list view. reload replaces the contents with the
 * repository's current discounts. getView binds each entry's name, its cents and percent values in
 * the order the entry requests, and a summary of its brands. Rows are recycled through a holder
 * kept in the row's tag. Brand positions index into the brand_options resource array, which is
 * loaded once at construction and whose size also decides when "all brands" is shown.
 */
package com.dranotro.smartrefueling

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.recyclerview.widget.RecyclerView

import com.dranotro.proguardrepackagedclasses.DiscountsRepository
import com.dranotro.proguardrepackagedclasses.FillingStationsDiscountsListItemBinding

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Simple Array Adapter for [FillingStationsDiscount].
 */
class FillingStationsDiscountsArrayAdapter(
    ctx: Context,
    /** The discounts manager, used as the data source of the list entries. */
    private val discountsManager: DiscountsRepository
) : ArrayAdapter<FillingStationsDiscount>(ctx, R.layout.filling_stations_discounts_list_item) {

    /**
     * Each brand's position must be a valid index into this array, and a discount whose brand
     * count equals its size is labelled as all.
     */
    private var brandOptions: Array<CharSequence>
    private val decimalFormat: DecimalFormat

    init {
        brandOptions = ctx.resources.getTextArray(R.array.brand_options)
        // Up to two decimals, no trailing zeros, and a dot separator in every device locale: 1.5
        // gives "1.5", 3.0 gives "3" and 0.125 gives "0.12".
        decimalFormat = DecimalFormat("0.##")
        decimalFormat.decimalFormatSymbols = DecimalFormatSymbols(Locale.US)
        setNotifyOnChange(true)
    }

    /**
     * Replaces every entry with a fresh snapshot from the repository; an empty result leaves the
     * list empty.
     */
    fun reload() {

        clear()
        addAll(discountsManager.getDiscounts())
        notifyDataSetChanged()
    }

    /**
     * Holds the row binding; it is stored in the row root's tag so a recycled row skips inflation.
     */
    class ViewHolder(
        val binding: FillingStationsDiscountsListItemBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var holder: ViewHolder
        /**
         * A convertView whose tag is not a ViewHolder is not reused, and a new row is inflated
         * instead.
         */
        if (convertView != null && convertView.tag is ViewHolder) {
            holder = convertView.tag as ViewHolder
        } else {
            holder = ViewHolder(
                FillingStationsDiscountsListItemBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
            )
            holder.binding.root.tag = holder
        }
        val discountNameTextView = holder.binding.fsDiscountName
        val discountValueTextView = holder.binding.fsDiscountPart1
        val discountValueUnitsTextView = holder.binding.fsDiscountPart2
        val brandsTextView = holder.binding.fsDiscountBrands

        val brandDiscount = getItem(position)
            ?: throw IllegalArgumentException("Required value was null.")

        val res = context.resources

        discountNameTextView.text = brandDiscount.name
        val discountCents = decimalFormat.format(brandDiscount.cents) + " " +
                res.getString(R.string.cents_per_volume_unit)
        val discountPercent = decimalFormat.format(brandDiscount.percent) + "%"

        /**
         * The flag decides which value goes in the first text view, e.g. a percent of 5 shows "5%"
         * first and the cents value second.
         */
        if (brandDiscount.percentBeforeCents) {
            discountValueTextView.text = discountPercent
            discountValueUnitsTextView.text = discountCents
        } else {
            discountValueTextView.text = discountCents
            discountValueUnitsTextView.text = discountPercent
        }

        val brandDiscountBrandsCount = brandDiscount.brands.size
        val brandDiscountBrandsStr: String

        /**
         * Zero brands shows the none label, and a count equal to brandOptions.size shows the all
         * label; otherwise brand names are joined with ", " in the discount's own order.
         */
        if (brandDiscountBrandsCount == 0) {
            brandDiscountBrandsStr = res.getString(R.string.multi_select_list_preference_none)
        } else if (brandDiscountBrandsCount == brandOptions.size) {
            brandDiscountBrandsStr = res.getString(R.string.multi_select_list_preference_all)
        } else {
            val brandListStrBuilder = StringBuilder()

            for (brandId in brandDiscount.brands) {
                if (brandListStrBuilder.isNotEmpty())
                    brandListStrBuilder.append(", ")

                brandListStrBuilder.append(brandOptions[brandId.position])
            }

            brandDiscountBrandsStr = brandListStrBuilder.toString()
        }

        brandsTextView.text = brandDiscountBrandsStr

        return holder.binding.root
    }
}
