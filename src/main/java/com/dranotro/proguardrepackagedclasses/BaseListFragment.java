/*
 * The same attach-time injection as BaseFragment, for list screens and under the name
 * injectFragment; it runs once per attach, after super.onAttach.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;

/**
 * List fragment whose dependencies are injected when it attaches, before it is created.
 */
public abstract class BaseListFragment extends ListFragment {

    protected abstract void injectFragment();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        injectFragment();
    }
}
