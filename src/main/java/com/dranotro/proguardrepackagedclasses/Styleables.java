package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.R;

/**
 * The widgets' attribute sets (R.styleable), under the names the widgets read them by.
 */
public final class Styleables {
    public static final int[] controllerButtonMaterial = R.styleable.ControllerButtonMaterial;
    public static final int[] checkBoxPreferenceCheckedTextViewMaterial = R.styleable.CheckBoxPreferenceCheckedTextViewMaterial;
    public static final int[] listPreferenceButtonMaterial = R.styleable.ListPreferenceButtonMaterial;

    private Styleables() {
    }
}
