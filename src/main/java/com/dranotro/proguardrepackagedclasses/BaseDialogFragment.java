/*
 * injectDependencies runs after super.onAttach, so subclasses can already reach their host
 * activity and its component when they inject.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment whose dependencies are injected when it attaches, before it is created.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract void injectDependencies();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        injectDependencies();
    }
}
