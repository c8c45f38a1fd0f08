/*
 * A bottom sheet telling the user a feature is restricted. Its title, body and buttons depend on
 * an activation mode read from remote config when the sheet attaches. The flag gives SUBSCRIPTION
 * when true and NONE when false, so only those two modes are set here. Close, later and upgrade
 * each dismiss the sheet; upgrade first opens UserTypeActivity.
 */
package com.dranotro.smartrefueling

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.dranotro.proguardrepackagedclasses.ActivationMode
import com.dranotro.proguardrepackagedclasses.FirebaseRemoteConfigManager
import com.dranotro.proguardrepackagedclasses.UserSupportRestrictedBinding
import javax.inject.Inject

class UserSupportRestrictedSheet : BaseBottomSheetFragment() {

    @Inject
    lateinit var firebaseRemoteConfigManager: FirebaseRemoteConfigManager

    private lateinit var userSupportRestrictedFeatureActivationMode: ActivationMode

    override fun onAttach(context: Context) {
        // super.onAttach runs inject(), so the config manager is set before it is read on the next
        // line.
        super.onAttach(context)
        userSupportRestrictedFeatureActivationMode =
            if (firebaseRemoteConfigManager.getBoolean("iab_enabled"))
                ActivationMode.SUBSCRIPTION else ActivationMode.NONE
    }

    /**
     * Non-null only between onCreateView and onDestroyView; binding throws if read outside that
     * span.
     */
    private var _binding: UserSupportRestrictedBinding? = null
    private val binding get() = requireNotNull(_binding)

    companion object {
        fun newInstance(): UserSupportRestrictedSheet = UserSupportRestrictedSheet()
    }

    /**
     * Throws a ClassCastException if the host activity is not a BaseActivity.
     */
    override fun inject() =
        (requireActivity() as BaseActivity).appComponent.memberUserSupportRestrictedSheet(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = UserSupportRestrictedBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With NONE the sheet says the feature is unavailable; any other mode says it is not free.
        binding.title.text = when (userSupportRestrictedFeatureActivationMode) {
            ActivationMode.NONE -> getString(R.string.user_support_restricted_feature_title_unavailable)
            ActivationMode.ADS,
            ActivationMode.BOTH,
            ActivationMode.SUBSCRIPTION,
            -> getString(R.string.user_support_restricted_feature_title_not_free)
        }
        binding.body.text = when (userSupportRestrictedFeatureActivationMode) {
            ActivationMode.NONE -> getString(R.string.user_support_restricted_feature_body_unavailable)
            ActivationMode.ADS,
            ActivationMode.BOTH,
            ActivationMode.SUBSCRIPTION,
            -> getString(R.string.user_support_restricted_feature_body_not_free)
        }
        binding.closeButton.setOnClickListener(this::onCloseClicked)
        // Close shows only for ADS and BOTH. With NONE or SUBSCRIPTION the later button is the way
        // out, and with NONE it is labelled as a close action.
        binding.closeButton.isVisible = when (userSupportRestrictedFeatureActivationMode) {
            ActivationMode.NONE -> false
            ActivationMode.ADS,
            ActivationMode.BOTH,
            -> true
            ActivationMode.SUBSCRIPTION -> false
        }
        binding.laterButton.text = when (userSupportRestrictedFeatureActivationMode) {
            ActivationMode.NONE -> getString(R.string.user_support_restricted_action_close)
            ActivationMode.ADS,
            ActivationMode.BOTH,
            ActivationMode.SUBSCRIPTION,
            -> getString(R.string.user_support_restricted_action_later)
        }
        binding.laterButton.setOnClickListener(this::onLaterClicked)
        binding.upgradeButton.setOnClickListener(this::onUpgradeClicked)
        // Upgrade shows only for BOTH and SUBSCRIPTION, so with NONE the later button is the only
        // action.
        binding.upgradeButton.isVisible = when (userSupportRestrictedFeatureActivationMode) {
            ActivationMode.NONE -> false
            ActivationMode.ADS -> false
            ActivationMode.BOTH -> true
            ActivationMode.SUBSCRIPTION -> true
        }
        // Expands the sheet fully once shown, so all content is visible without dragging.
        dialog!!.setOnShowListener(this::expandOnShow)
    }

    private fun expandOnShow(dialog: DialogInterface) = expandBottomSheet()

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onLaterClicked(view: View) {
        dismiss()
    }

    private fun onUpgradeClicked(view: View) {
        startActivity(Intent(context, UserTypeActivity::class.java))
        dismiss()
    }

}
