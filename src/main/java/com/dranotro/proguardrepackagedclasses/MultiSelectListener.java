/*
 * Each callback receives the MultiSelectListButtonMaterial whose dialog fired it, so one listener
 * can serve several buttons and tell them apart.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.commons.android.core.ui.widget.MultiSelectListButtonMaterial;

/**
 * Follows the choice dialog of a {@link MultiSelectListButtonMaterial}: opened, confirmed with a
 * new selection, or dismissed without one.
 */
public interface MultiSelectListener {

    void onSelectionStarted(MultiSelectListButtonMaterial button);

    void onSelectionChanged(MultiSelectListButtonMaterial button);

    void onSelectionCancelled(MultiSelectListButtonMaterial button);
}
