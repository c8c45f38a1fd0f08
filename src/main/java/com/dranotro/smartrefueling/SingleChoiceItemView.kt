/*
 * Renders one SingleChoiceItem as a row with a check box, a title and, for lockable items, a lock
 * icon. Callers fill the row through bind. It takes the check state from the caller's selection
 * rather than from the item, and picks the icon and its tint from the item's locked flag.
 */
package com.dranotro.smartrefueling

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.dranotro.proguardrepackagedclasses.DrawableAttributes
import com.dranotro.proguardrepackagedclasses.SingleChoiceItemBinding
import com.dranotro.proguardrepackagedclasses.ThemeAttributes

class SingleChoiceItemView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
  private val binding = SingleChoiceItemBinding.inflate(LayoutInflater.from(context), this)

  init {
    background = DrawableAttributes.resolveDrawable(context, R.attr.selectableItemBackground)
    // FOCUS_BEFORE_DESCENDANTS lets the row itself take focus before its check box does.
    descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
  }

  fun bind(singleChoiceItem: SingleChoiceItem, selected: Boolean) {
    binding.checkBox.isChecked = selected
    binding.titleText.text = singleChoiceItem.displayTitle
    if (singleChoiceItem.lockable) {
      val icon = requireNotNull(
        context.getDrawable(
          if (singleChoiceItem.locked)
            R.drawable.ic_data_query_lockable_option_locked_24dp
          else
            R.drawable.ic_data_query_lockable_option_unlocked_24dp
        )
      )
      icon.setTint(
        ThemeAttributes.resolveColor(
          context.theme,
          if (singleChoiceItem.locked) R.attr.colorError else R.attr.colorAccent
        )
      )
      binding.iconView.setImageDrawable(icon)
      binding.iconView.visibility = View.VISIBLE
    } else {
      // Non-lockable items hide the icon with GONE so it takes no space, which also clears an icon
      // left from an earlier bind of a reused view.
      binding.iconView.visibility = View.GONE
    }
  }
}
