/*
 * Callbacks the discount edit dialog invokes, one for each way it can end; each passes the dialog
 * itself so the listener can read from it.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.FillingStationsDiscountEditFragment;

/**
 * Hears how the discount edit dialog ended: saved, cancelled or deleted.
 */
public interface DiscountEditListener {

    void onDiscountSaved(FillingStationsDiscountEditFragment dialog);

    void onDiscountEditCancelled(FillingStationsDiscountEditFragment dialog);

    void onDiscountDeleted(FillingStationsDiscountEditFragment dialog);
}
