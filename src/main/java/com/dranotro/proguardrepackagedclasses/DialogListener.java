/*
 * Implementers write the three button methods; the discount edit callbacks come for free, as
 * defaults that forward to them.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.FillingStationsDiscountEditFragment;

/**
 * Hears which button closed a dialog: positive (save), negative (cancel) or neutral (delete). As a
 * listener of the discount edit dialog, saving is the positive button, cancelling the negative and
 * deleting the neutral.
 */
public interface DialogListener extends DiscountEditListener {

    void onDialogPositiveClick(BaseDialogFragment dialog);

    void onDialogNegativeClick(BaseDialogFragment dialog);

    void onDialogNeutralClick(BaseDialogFragment dialog);

    @Override
    default void onDiscountSaved(FillingStationsDiscountEditFragment dialog) {
        // The edit fragment is passed where a BaseDialogFragment is expected, which compiles only
        // because it is one.
        onDialogPositiveClick(dialog);
    }

    @Override
    default void onDiscountEditCancelled(FillingStationsDiscountEditFragment dialog) {
        onDialogNegativeClick(dialog);
    }

    @Override
    default void onDiscountDeleted(FillingStationsDiscountEditFragment dialog) {
        onDialogNeutralClick(dialog);
    }
}
