/*
 * Shows a promotional banner whose text, colors, image and click target all come from remote
 * config strings. The listener is registered only between onResume and onPause, and each resume
 * first binds the current values. Binding picks an image-only layout or an icon, title and
 * description layout from the type value. A click opens the target URL through a chooser, or shows
 * a toast if no activity handles it.
 */
package com.dranotro.proguardrepackagedclasses

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dranotro.smartrefueling.R
import com.dranotro.smartrefueling.SmartRefuelingBaseActivity
import javax.inject.Inject

class PromoBannerFragment : BaseFragment(), RemoteConfigListener {


    /**
     * Cleared in onDestroyView so the retained instance doesn't keep the old view hierarchy.
     */
    private var mBinding: PromoBannerBinding? = null

    /**
     * Assigned through injectDependencies; onResume, onPause, the click handler and bindBanner all
     * read it.
     */
    @Inject
    lateinit var firebaseRemoteConfigManager: FirebaseRemoteConfigManager

    /**
     * Throws unless called between onCreateView and onDestroyView, while mBinding is non-null.
     */
    private val binding: PromoBannerBinding
        get() = requireNotNull(mBinding)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance survives configuration changes, but onCreateView still inflates a fresh
        // binding for each new view.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = PromoBannerBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        mBinding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        firebaseRemoteConfigManager.unregisterListener(this)
    }

    /**
     * Binds current config values first so the banner is filled before any change arrives; onPause
     * removes the listener again.
     */
    override fun onResume() {
        super.onResume()
        bindBanner()
        firebaseRemoteConfigManager.registerListener(this)
    }

    /**
     * The cast means the host must be a SmartRefuelingBaseActivity, or this throws
     * ClassCastException.
     */
    override fun injectDependencies() {
        (requireActivity() as SmartRefuelingBaseActivity).appComponent.memberPromoBannerFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.bannerContainer.setOnClickListener {
            onBannerClick(it)
        }
    }

    private fun onBannerClick(view: View) {
        // Read at click time, so the URL follows the latest config even before a rebind.
        val targetUrl = firebaseRemoteConfigManager.getString("custom_content_banner_target_url")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        // MATCH_DEFAULT_ONLY counts only activities accepting the default category; an empty list
        // means nothing can open this URL.
        val resolveInfoList = requireActivity().packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (resolveInfoList.size > 0) {
            val chooserIntent = Intent.createChooser(intent, null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            startActivity(chooserIntent)
        } else {
            val errorMessageToShowToTheUser = resources.getString(R.string.custom_content_banner_target_cant_be_opened)
            Toast.makeText(context, errorMessageToShowToTheUser, Toast.LENGTH_LONG).show()
        }
    }

    override fun onRemoteConfigChanged() {
        bindBanner()
    }

    /**
     * Every value is read before any view changes; Color.parseColor throws
     * IllegalArgumentException on a bad color, e.g. "#12", which aborts the whole bind.
     */
    private fun bindBanner() {

        val backgroundColor = Color.parseColor(firebaseRemoteConfigManager.getString("custom_content_banner_background_color"))
        val description = firebaseRemoteConfigManager.getString("custom_content_banner_description")
        val descriptionColor = Color.parseColor(firebaseRemoteConfigManager.getString("custom_content_banner_description_color"))
        val imagePlaceholderColor = Color.parseColor(firebaseRemoteConfigManager.getString("custom_content_banner_image_placeholder_color"))
        val imageUrl = firebaseRemoteConfigManager.getString("custom_content_banner_image_url")
        val title = firebaseRemoteConfigManager.getString("custom_content_banner_title")
        val titleColor = Color.parseColor(firebaseRemoteConfigManager.getString("custom_content_banner_title_color"))
        val type = firebaseRemoteConfigManager.getString("custom_content_banner_type")

        binding.bannerContainer.setBackgroundColor(backgroundColor)

        // Only the exact value "image" selects the image layout; any other type value gets the
        // icon, title and description layout.
        if ("image" == type) {
            binding.bannerImage.visibility = View.VISIBLE
            Glide.with(this).load(imageUrl).into(binding.bannerImage)

            // Hidden explicitly because a previous bind of the other layout may have shown them.
            binding.bannerIcon.visibility = View.GONE
            binding.bannerTitle.visibility = View.GONE
            binding.bannerDescription.visibility = View.GONE
        } else {
            binding.bannerIcon.visibility = View.VISIBLE
            binding.bannerTitle.visibility = View.VISIBLE
            binding.bannerDescription.visibility = View.VISIBLE

            // A fixed marker value in the image URL field picks the bundled logo instead of a
            // network load.
            if ("DRANOTRO" == imageUrl) {
                binding.bannerIcon.setImageResource(R.drawable.ic_dranotro_logo_banner)
            } else {
                // Tinted with the placeholder color and shown while Glide loads the icon;
                // requireNotNull throws if the drawable is missing.
                val defaultPlaceholderResource = requireNotNull(ContextCompat.getDrawable(requireContext(), R.drawable.ic_info_banner))
                DrawableCompat.setTint(defaultPlaceholderResource, imagePlaceholderColor)
                Glide.with(this).load(imageUrl).apply(RequestOptions().placeholder(defaultPlaceholderResource))
                        .into(binding.bannerIcon)
            }

            binding.bannerTitle.setText(title)
            binding.bannerTitle.setTextColor(titleColor)
            binding.bannerDescription.setText(description)
            binding.bannerDescription.setTextColor(descriptionColor)

            // Needed when a config change switches away from the image type, which had made it
            // visible.
            binding.bannerImage.visibility = View.GONE
        }
    }
}
