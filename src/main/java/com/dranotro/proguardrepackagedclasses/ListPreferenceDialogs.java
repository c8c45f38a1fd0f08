/*
 * newInstance packs the choice data into fragment arguments, so the dialog can be rebuilt after
 * recreation. onCreateDialog reads the arguments back, looks up the current value and marks the
 * matching entry. entries and entryValues are parallel arrays: the label at index i stores the
 * value at index i.
 */
package com.dranotro.proguardrepackagedclasses;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

/**
 * Single choice dialog of a string preference. Picking an entry stores its value in the default
 * shared preferences under the key and closes the dialog.
 */
public class ListPreferenceDialogs extends DialogFragment {

    /**
     * Argument keys that newInstance writes and onCreateDialog reads, so the two must stay in
     * step.
     */
    private static final String ARG_DEFAULT_VALUE = "defaultValue";
    private static final String ARG_TITLE = "title";
    private static final String ARG_ENTRIES = "entries";
    private static final String ARG_ENTRY_VALUES = "entryValues";
    private static final String ARG_KEY = "key";

    public static ListPreferenceDialogs newInstance(String defaultValue, String title, CharSequence[] entries, CharSequence[] entryValues, String key) {
        ListPreferenceDialogs f = new ListPreferenceDialogs();
        Bundle args = new Bundle();
        args.putString(ARG_DEFAULT_VALUE, defaultValue);
        args.putString(ARG_TITLE, title);
        args.putCharSequenceArray(ARG_ENTRIES, entries);
        args.putCharSequenceArray(ARG_ENTRY_VALUES, entryValues);
        args.putString(ARG_KEY, key);
        f.setArguments(args);
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        final String key = args.getString(ARG_KEY);
        final CharSequence[] entries = args.getCharSequenceArray(ARG_ENTRIES);
        final CharSequence[] entryValues = args.getCharSequenceArray(ARG_ENTRY_VALUES);
        final SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(requireContext().getApplicationContext());
        // The default argument is used when nothing is stored yet, so the default's entry starts
        // out checked.
        final String currentValue = preferences.getString(key, args.getString(ARG_DEFAULT_VALUE));
        // No entry is checked when the stored value matches none.
        int checkedItem = -1;
        // Values are compared as strings, and the first match wins, so with duplicate values the
        // earliest is checked. For example, values {"a", "b"} with "b" stored check index 1.
        for (int i = 0; entryValues != null && i < entryValues.length; i++) {
            if (entryValues[i].toString().equals(currentValue)) {
                checkedItem = i;
                break;
            }
        }
        // The cancel button has no listener, so it closes the dialog without writing anything.
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setSingleChoiceItems(entries, checkedItem, (DialogInterface dialog, int which) -> {
                    // which is an index into entries and is used on entryValues, so both arrays
                    // must have the same order and length.
                    preferences.edit().putString(key, entryValues[which].toString()).apply();
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
