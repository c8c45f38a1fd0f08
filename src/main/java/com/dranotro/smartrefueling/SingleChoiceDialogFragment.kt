/*
 * Shows a titled list dialog where the user picks one item, and publishes the pick to an
 * activity-scoped view model tagged with the caller's key. Callers build it with newInstance,
 * which packs the key, the current position, the title and the items serialized to JSON into the
 * arguments. onCreate unpacks them, and onCreateDialog wires them into a list adapter. Arguments
 * survive fragment recreation, so the items are rebuilt from JSON rather than held only in memory.
 */
package com.dranotro.smartrefueling

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.dranotro.proguardrepackagedclasses.DialogSingleChoiceBinding
import com.dranotro.proguardrepackagedclasses.SingleChoiceItemsAdapter
import com.dranotro.proguardrepackagedclasses.SingleChoiceSelection
import com.dranotro.proguardrepackagedclasses.SingleChoiceViewModel
import kotlin.properties.Delegates
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class SingleChoiceDialogFragment : DialogFragment() {

    /**
     * Scoped to the host activity, so whatever opened the dialog can read selections from the same
     * instance.
     */
    private val viewModel: SingleChoiceViewModel by activityViewModels()

    private var selectedPosition: Int by Delegates.notNull()
    private lateinit var singleChoiceItems: List<SingleChoiceItem>
    private lateinit var key: String
    private lateinit var title: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireArguments().run {
            key = requireNotNull(getString(ARG_KEY))
            // Defaults to RecyclerView.NO_POSITION (-1) when absent, so no item counts as already
            // selected.
            selectedPosition = getInt(ARG_SELECTED_POSITION, RecyclerView.NO_POSITION)
            singleChoiceItems = json.decodeFromString(requireNotNull(getString(ARG_SINGLE_CHOICE_ITEMS)))
            title = requireNotNull(getString(ARG_TITLE))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val themedContext: Context = ContextThemeWrapper(requireActivity(), R.style.ThemeOverlaySmartRefuelingAlertDialog)
        val alertDialogBuilder = AlertDialog.Builder(themedContext)
        val inflater = LayoutInflater.from(themedContext)
        val contentView = DialogSingleChoiceBinding.inflate(inflater)
        val itemsAdapter = SingleChoiceItemsAdapter(
            bindSingleChoiceItemClickListener = { position ->
                if (position != selectedPosition) {
                    // Tapping the already-selected position publishes nothing. Any other tap emits
                    // a selection tagged with key, even when the item is locked.
                    viewModel.singleChoiceSelections.accept(SingleChoiceSelection(key, position))
                    val singleChoiceItem = singleChoiceItems[position]
                    // A locked item is still reported as selected. The restriction sheet is shown
                    // through the activity's fragment manager, so dismissing this dialog does not
                    // remove it.
                    if (singleChoiceItem.locked) {
                        UserSupportRestrictedSheet.newInstance()
                            .show(requireActivity().supportFragmentManager, UserSupportRestrictedSheet::class.simpleName)
                    }
                }
                dismiss()
            }
        )
        itemsAdapter.setItems(singleChoiceItems)
        itemsAdapter.setSelectedPosition(selectedPosition)
        contentView.recyclerView.adapter = itemsAdapter
        alertDialogBuilder.setTitle(title)
        alertDialogBuilder.setView(contentView.root)
        // Cancel has a null listener, so it only closes the dialog and publishes no selection.
        alertDialogBuilder.setNegativeButton(R.string.cancel, null)
        return alertDialogBuilder.create()
    }

    companion object {
        const val ARG_KEY = "ARG_KEY"
        const val ARG_SELECTED_POSITION = "ARG_SELECTED_POSITION"
        const val ARG_SINGLE_CHOICE_ITEMS = "ARG_SINGLE_CHOICE_ITEMS"
        const val ARG_TITLE = "ARG_TITLE"
        private val json: Json = Json

        fun newInstance(
            key: String,
            selectedPosition: Int,
            singleChoiceItems: List<SingleChoiceItem>,
            title: String
        ) = SingleChoiceDialogFragment().apply {
            arguments = bundleOf(
                ARG_KEY to key,
                ARG_SELECTED_POSITION to selectedPosition,
                ARG_SINGLE_CHOICE_ITEMS to json.encodeToString(singleChoiceItems),
                ARG_TITLE to title
            )
        }
    }

}
