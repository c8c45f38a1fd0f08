/*
 * Subclasses inject after super.onAttach returns, so the host context is set and their fields are
 * filled before onCreate reads them.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Fragment whose dependencies are injected when it attaches, before it is created.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract void injectDependencies();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        injectDependencies();
    }
}
