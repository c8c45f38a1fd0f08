/*
 * Builds the about dialog: the about text, a blank line, then a version line filled with the
 * build's version name, titled with the app name and closed by one OK button.
 */
package com.dranotro.proguardrepackagedclasses

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.dranotro.smartrefueling.BuildConfig
import com.dranotro.smartrefueling.R

/**
 * The app's name, what it does and its version.
 */
class AboutFragment : BaseDialogFragment() {

    override fun injectDependencies() {
        // Nothing to inject.
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val text = getString(R.string.about_text) + "\n\n" + getString(R.string.about_version, BuildConfig.VERSION_NAME)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_name)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
