/*
 * Shows a check box that mirrors a boolean in the app's default SharedPreferences under `key`. A
 * click writes the inverse of the shown state to the preferences. The check box itself changes
 * only when the change comes back through onSharedPreferenceChanged, so the stored value is the
 * one source of truth. The parent constructor runs readAttributes, inflateLayout, findViews and
 * applyAttributes in that order. As a result, key and defaultValue are read before the listener is
 * registered and the first updateChecked runs.
 */
package com.dranotro.commons.android.core.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.preference.PreferenceManager;
import com.dranotro.smartrefueling.R;

/**
 * Controller button with a check box bound to a boolean shared preference.
 */
public class CheckBoxPreferenceCheckedTextViewMaterial extends ControllerButtonMaterial implements SharedPreferences.OnSharedPreferenceChangeListener {

    protected CheckBox checkBox;
    protected boolean defaultValue;
    protected String key;
    /**
     * Assigned only in applyAttributes outside the layout editor, so it stays null in edit mode.
     */
    protected SharedPreferences preferences;

    public CheckBoxPreferenceCheckedTextViewMaterial(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void findViews() {
        super.findViews();
        checkBox = findViewById(R.id.checkBox);
    }

    @Override
    protected void inflateLayout(Context context) {
        // Replaces the parent's layout with one that also holds the check box that findViews looks
        // up.
        LayoutInflater.from(context).inflate(R.layout.controller_button_with_checkbox_material, this);
    }

    @Override
    protected void applyAttributes() {
        super.applyAttributes();

        // The layout editor preview skips preference access, so preferences and the listener stay
        // unset there.
        if (!isInEditMode()) {
            preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
            preferences.registerOnSharedPreferenceChangeListener(this);
            updateChecked();
            setClickable(true);
        }

        // Both text views get the same right padding, in addition to the right padding the parent
        // sets on the whole row.
        titleView.setPadding(0, 0, layoutTextPaddingPixels, 0);
        summaryView.setPadding(0, 0, layoutTextPaddingPixels, 0);
    }

    @Override
    protected void readAttributes(AttributeSet attr) {
        super.readAttributes(attr);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attr, R.styleable.CheckBoxPreferenceCheckedTextViewMaterial, 0, 0);
        try {
            // parseBoolean gives true only for "true" in any case. A missing attribute (null) or
            // any other text gives false.
            defaultValue = Boolean.parseBoolean(a.getString(R.styleable.CheckBoxPreferenceCheckedTextViewMaterial_android_defaultValue));
            key = a.getString(R.styleable.CheckBoxPreferenceCheckedTextViewMaterial_android_key);
        } finally {
            a.recycle();
        }

    }

    public boolean getDefaultValue() {
        return defaultValue;
    }

    public String getKey() {
        return key;
    }

    protected void updateChecked() {
        checkBox.setChecked(preferences.getBoolean(key, defaultValue));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // This only writes the inverted value. The check box flips when the resulting preference
        // change reaches onSharedPreferenceChanged.
        setChecked(!checkBox.isChecked());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to other keys are ignored.
        // A null key means the preferences were cleared, which resets this one too.
        if (key == null || key.equals(this.key)) {
            updateChecked();
        }
    }

    public void setChecked(boolean checked) {
        // apply updates the in-memory value at once and notifies registered listeners, including
        // this view; the disk write happens asynchronously.
        preferences.edit().putBoolean(key, checked).apply();
    }

    /**
     * The value shown while nothing is stored; the check box shows it at once.
     */
    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
        // Before applyAttributes, or in edit mode, preferences is null, so only the field is
        // stored.
        if (preferences != null) {
            updateChecked();
        }
    }

    /**
     * Only stores the key. The check box reads it on the next updateChecked.
     */
    public void setKey(String key) {
        this.key = key;
    }
}
