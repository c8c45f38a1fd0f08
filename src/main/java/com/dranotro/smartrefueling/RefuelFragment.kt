/*
 * Fragment whose single button calls the injected ShareHelper's shareApp. The view binding exists
 * only between onCreateView and onDestroyView. Dependencies come from the hosting activity's
 * component, so the cast in injectDependencies throws unless the host is a
 * SmartRefuelingBaseActivity.
 */
package com.dranotro.smartrefueling

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dranotro.proguardrepackagedclasses.BaseFragment
import com.dranotro.proguardrepackagedclasses.FragmentRefuelBinding
import javax.inject.Inject

class RefuelFragment : BaseFragment() {

    private var binding: FragmentRefuelBinding? = null
    /**
     * Throws IllegalArgumentException when read outside the view lifecycle, while binding is null.
     */
    private val viewBinding get() = requireNotNull(binding)

    @Inject lateinit var shareHelper: ShareHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRefuelBinding.inflate(layoutInflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        // Dropping the binding lets the view hierarchy be released while the fragment instance may
        // outlive it.
        binding = null
        super.onDestroyView()
    }

    override fun injectDependencies() {
        (requireActivity() as SmartRefuelingBaseActivity).appComponent.memberRefuelFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.refuelButton.setOnClickListener {
            shareHelper.shareApp()
        }
    }

}
