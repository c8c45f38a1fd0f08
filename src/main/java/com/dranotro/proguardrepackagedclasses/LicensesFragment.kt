/*
 * Dialog fragment that builds its message from the registry's items at the moment the dialog is
 * created.
 */
package com.dranotro.proguardrepackagedclasses

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.dranotro.smartrefueling.R

/**
 * Lists the registered open source licences: each component, its licence and its address.
 */
class LicensesFragment : BaseDialogFragment() {

    override fun injectDependencies() {
        // Nothing to inject.
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Each item becomes its name, licence and address on three lines, with a blank line
        // between items; an empty registry gives an empty message.
        val text = LicenseRegistry.getItems().joinToString("\n\n") { "${it.name}\n${it.license}\n${it.url}" }
        // The OK button has no listener, so tapping it only closes the dialog.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.licenses_title)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
