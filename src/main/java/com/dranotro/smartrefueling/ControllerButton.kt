/*
 * Compound view that inflates its layout into itself and then fills the icon, title and subtitle
 * from XML attributes. The setters can replace those values later. The subtitle is hidden whenever
 * it is empty or blank.
 */
package com.dranotro.smartrefueling

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dranotro.proguardrepackagedclasses.ControllerButtonBinding
import com.dranotro.proguardrepackagedclasses.ThemeAttributes
import com.dranotro.proguardrepackagedclasses.DrawableAttributes

class ControllerButton(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private val binding: ControllerButtonBinding = ControllerButtonBinding.inflate(LayoutInflater.from(context), this)

    init {
        background = DrawableAttributes.resolveDrawable(context, R.attr.selectableItemBackground)

        // Attribute indices: 0 icon, 1 disable tint, 2 subtitle, 3 title
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ControllerButton)
        // The icon attribute is required, so a layout without it throws IllegalArgumentException
        // during inflation.
        val img = requireNotNull(styledAttrs.getDrawable(R.styleable.ControllerButton_controllerIcon))
        val disableTint = styledAttrs.getBoolean(R.styleable.ControllerButton_controllerIconKeepColors, false)
        // Unless controllerIconKeepColors is true, the icon is tinted with the theme's
        // colorOnBackground; icons passed to setIcon get no tint.
        if (!disableTint)
            img.setTint(ThemeAttributes.resolveColor(context.theme, R.attr.colorOnBackground))

        binding.icon.setImageDrawable(img)
        binding.title.text = styledAttrs.getString(R.styleable.ControllerButton_controllerTitle) ?: ""
        binding.subtitle.apply {
            text = styledAttrs.getString(R.styleable.ControllerButton_controllerSubtitle)
            // A missing or blank subtitle sets GONE, so it takes no layout space and the title can
            // fill the space.
            visibility = if (!text.isNullOrBlank()) VISIBLE else GONE
        }

        // Recycled after the last read; the TypedArray must not be used after this.
        styledAttrs.recycle()
    }

    fun setIcon(img: Drawable) {
        binding.icon.setImageDrawable(img)
    }

    fun setSubTitle(subTitle: CharSequence?) {
        binding.subtitle.apply {
            text = subTitle
            visibility = if (subTitle.isNullOrBlank()) GONE else VISIBLE
        }
    }

    fun setTitle(title: CharSequence) {
        binding.title.text = title
    }

}
