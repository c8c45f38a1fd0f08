/*
 * Displays a string preference from the default SharedPreferences under `key` and opens a list
 * dialog on click. The summary shows the label in entries whose entryValues item matches the
 * stored value, or defaultValue when nothing is stored, unless a fixed summary is set. The change
 * listener and each setter that affects the label call updateSummary to refresh it.
 */
package com.dranotro.commons.android.core.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dranotro.proguardrepackagedclasses.ListPreferenceDialogs;
import androidx.preference.PreferenceManager;
import com.dranotro.smartrefueling.R;

/**
 * Controller button bound to a string shared preference. Shows the selected entry as summary
 * and opens a list dialog when clicked.
 */
public class ListPreferenceButtonMaterial extends ControllerButtonMaterial implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Must be set through setActivity before the first click, because onClick takes its fragment
     * manager.
     */
    protected FragmentActivity activity;
    protected String defaultValue;
    protected String dialogTitle;
    protected String key;
    protected CharSequence[] entries;
    protected CharSequence[] entryValues;
    protected SharedPreferences preferences;


    public ListPreferenceButtonMaterial(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void applyAttributes() {
        super.applyAttributes();

        // In edit mode preferences stays null. updateSummary reads it, so the setters below that
        // refresh the summary need it set.
        if (!isInEditMode()) {
            preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
            preferences.registerOnSharedPreferenceChangeListener(this);
            updateSummary();
            setClickable(true);
        }
    }

    @Override
    protected void readAttributes(AttributeSet attr) {
        super.readAttributes(attr);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attr, R.styleable.ListPreferenceButtonMaterial, 0, 0);
        try {
            defaultValue = a.getString(R.styleable.ListPreferenceButtonMaterial_android_defaultValue);
            dialogTitle = a.getString(R.styleable.ListPreferenceButtonMaterial_android_dialogTitle);
            // getTextArray returns null when the attribute is missing. updateSummary checks for
            // that.
            entries = a.getTextArray(R.styleable.ListPreferenceButtonMaterial_android_entries);
            entryValues = a.getTextArray(R.styleable.ListPreferenceButtonMaterial_android_entryValues);
            key = a.getString(R.styleable.ListPreferenceButtonMaterial_android_key);
        } finally {
            a.recycle();
        }
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public CharSequence[] getEntries() {
        return entries;
    }

    public CharSequence[] getEntryValues() {
        return entryValues;
    }

    public String getKey() {
        return key;
    }

    /**
     * Example: with entries ["Liters", "Gallons"], entryValues ["l", "gal"] and a stored value of
     * "gal", the summary becomes "Gallons". A stored value of "x", null arrays, or arrays of
     * different length give the list_preference_invalid string. A non-null summary field, from
     * android:summary or setSummary, overrides all of this.
     */
    protected void updateSummary() {
        CharSequence summary = this.summary;
        if (summary == null) {
            summary = getResources().getString(R.string.list_preference_invalid);
            String currentValue = preferences.getString(key, defaultValue);
            if (entries != null && entryValues != null && entries.length == entryValues.length) {
                for (int i = 0; i < entryValues.length; i++) {
                    // If several values are equal, the first match wins.
                    if (entryValues[i].equals(currentValue)) {
                        summary = entries[i].toString();
                        break;
                    }
                }
            }
        }
        setSummaryText(summary);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The key also serves as the fragment tag for the dialog.
        ListPreferenceDialogs.newInstance(defaultValue, dialogTitle, entries, entryValues, key).show(activity.getSupportFragmentManager(), key);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to other keys are ignored.
        // A null key means the preferences were cleared, which resets this one too.
        if (key == null || key.equals(this.key)) {
            updateSummary();
        }
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Calls updateSummary, which reads preferences, so this must come after construction and
     * outside edit mode.
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        updateSummary();
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
        updateSummary();
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
        updateSummary();
    }

    /**
     * Refreshes the summary from the stored value under the new key.
     */
    public void setKey(String key) {
        this.key = key;
        updateSummary();
    }
}
