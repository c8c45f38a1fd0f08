/*
 * Shows a button whose summary reflects a multi-selection and edits that selection in a dialog.
 * readAttributes fills the entries, their values and the dialog title from XML, and sizes the
 * checked flags to the entries. applyAttributes lets the superclass apply its own attributes
 * first, then sets the summary. A click opens a multiple choice dialog over a copy of the flags;
 * OK writes them back through setEntriesChecked, which refreshes the summary, and only then is the
 * listener told. setActivity must be called before the first click, because the dialog is built on
 * that activity.
 */
package com.dranotro.commons.android.core.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.dranotro.proguardrepackagedclasses.MultiSelectListener;
import com.dranotro.smartrefueling.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller button holding a selection of several entries. The summary names the selected
 * entries, and a click opens a multiple choice dialog; the selection changes only when the
 * dialog is confirmed.
 */
public class MultiSelectListButtonMaterial extends ControllerButtonMaterial {

    protected FragmentActivity activity;
    protected String dialogTitle;
    protected CharSequence[] entries;
    /**
     * Values are matched to entries by index: getSelectedValues reads entryValues[i] for each
     * checked i, so there must be at least as many values as entries.
     */
    protected CharSequence[] entryValues;
    /**
     * Index i says whether entries[i] is selected. Within this class it is always a private copy,
     * never an array handed in or out by a caller.
     */
    protected boolean[] entriesChecked;
    /**
     * May stay null; every notification below checks for null first.
     */
    protected MultiSelectListener listener;

    public MultiSelectListButtonMaterial(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void applyAttributes() {
        super.applyAttributes();
        updateSummary();
    }

    @Override
    protected void readAttributes(AttributeSet attr) {
        super.readAttributes(attr);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attr, R.styleable.MultiSelectListButtonMaterial, 0, 0);
        try {
            entries = a.getTextArray(R.styleable.MultiSelectListButtonMaterial_android_entries);
            dialogTitle = a.getString(R.styleable.MultiSelectListButtonMaterial_android_dialogTitle);
            entryValues = a.getTextArray(R.styleable.MultiSelectListButtonMaterial_android_entryValues);
        } finally {
            a.recycle();
        }
        // Sized to the entries so the indexes line up. With no entries attribute the array is
        // empty, and the summary falls to the "none" string.
        entriesChecked = new boolean[entries == null ? 0 : entries.length];
    }

    /**
     * "None", "All", or the selected entries separated by commas. A summary set explicitly wins.
     */
    protected void updateSummary() {
        // An explicitly set summary inherited from the superclass; when it is non-null it is shown
        // as is and the selection is ignored.
        CharSequence summary = this.summary;
        if (summary == null) {
            int count = 0;
            StringBuilder selected = new StringBuilder();
            for (int i = 0; i < entriesChecked.length; i++) {
                if (entriesChecked[i]) {
                    if (count > 0) selected.append(", ");
                    selected.append(entries[i]);
                    count++;
                }
            }
            // Example: with entries A, B, C and flags {true, false, true}, count is 2 of 3, so the
            // summary is "A, C"; all three true gives the "all" string. With zero entries the
            // count is 0, and this branch is tested first, so "none" wins over "all".
            if (count == 0) {
                summary = getResources().getString(R.string.multi_select_list_preference_none);
            } else if (count == entriesChecked.length) {
                summary = getResources().getString(R.string.multi_select_list_preference_all);
            } else {
                summary = selected.toString();
            }
        }
        setSummaryText(summary);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // setActivity must have been called before a click. The dialog edits a copy, so a
        // cancelled dialog leaves the selection as it was.
        final boolean[] checked = entriesChecked.clone();
        new AlertDialog.Builder(activity)
                .setTitle(dialogTitle)
                .setMultiChoiceItems(entries, checked, (DialogInterface dialog, int which, boolean isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) -> {
                    // setEntriesChecked copies the flags and refreshes the summary before the
                    // listener runs, so the listener sees the new selection and the new summary.
                    setEntriesChecked(checked);
                    if (listener != null) listener.onSelectionChanged(this);
                })
                .setNegativeButton(android.R.string.cancel, (DialogInterface dialog, int which) -> dialog.cancel())
                .setOnCancelListener((DialogInterface dialog) -> {
                    if (listener != null) listener.onSelectionCancelled(this);
                })
                .show();
        // Called after show(), so onSelectionStarted comes before the user can make any choice.
        if (listener != null) listener.onSelectionStarted(this);
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public CharSequence[] getEntries() {
        return entries;
    }

    public CharSequence[] getEntryValues() {
        return entryValues;
    }

    public boolean[] getEntriesChecked() {
        // Returns a copy, so a caller cannot change the selection without going through
        // setEntriesChecked.
        return entriesChecked.clone();
    }

    /**
     * The values of the selected entries, in entry order.
     */
    public List<String> getSelectedValues() {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < entriesChecked.length; i++) {
            // Example: values {"a", "b", "c"} with flags {false, true, true} give ["b", "c"]; with
            // nothing selected the list is empty.
            if (entriesChecked[i]) values.add(entryValues[i].toString());
        }
        return values;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Entry i is selected when entriesChecked[i] is true; the array must match the entries.
     */
    public void setEntriesChecked(boolean[] entriesChecked) {
        // Copied, so later writes to the caller's array do not change the selection behind the
        // summary.
        this.entriesChecked = entriesChecked.clone();
        updateSummary();
    }

    public void setMultiSelectListButtonMaterialListener(MultiSelectListener listener) {
        this.listener = listener;
    }
}
