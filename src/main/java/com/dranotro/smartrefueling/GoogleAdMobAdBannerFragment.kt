/*
 * Builds the AdView in code, hidden until its listener hears that an ad has loaded, and starts the
 * load once the view exists. The AdView's own resume, pause and destroy follow the fragment's view
 * lifecycle, and the field is nulled on destroy.
 */
package com.dranotro.smartrefueling

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dranotro.proguardrepackagedclasses.BaseFragment
import com.dranotro.proguardrepackagedclasses.GoogleAdMobManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/**
 * The AdMob banner of the main screen (tag "GoogleAdMobAdBanner"). SmartRefuelingActivity adds it
 * only for users without a subscription who accepted the legal terms. The banner loads with the
 * request GoogleAdMobManager builds; it shows once an ad arrives and takes no room without one.
 */
class GoogleAdMobAdBannerFragment : BaseFragment() {

    lateinit var googleAdMobManager: GoogleAdMobManager

    private var adView: AdView? = null

    /**
     * Its one service comes straight from the app's graph.
     */
    override fun injectDependencies() {
        // The application must be a SmartRefuelingApplication; the cast throws otherwise.
        googleAdMobManager = (requireActivity().application as SmartRefuelingApplication).component.getGoogleAdMobManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val banner = AdView(requireContext())
        banner.setAdSize(AdSize.BANNER)
        banner.adUnitId = getString(R.string.google_admob_banner_ad_unit_id)
        banner.visibility = View.GONE
        banner.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Goes through the field, so a callback that arrives after onDestroyView finds
                // null and does nothing.
                adView?.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                adView?.visibility = View.GONE
            }
        }
        adView = banner
        return banner
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adView?.loadAd(googleAdMobManager.buildAdRequest())
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    override fun onPause() {
        // Paused before super.onPause, so the ad stops along with the fragment.
        adView?.pause()
        super.onPause()
    }

    override fun onDestroyView() {
        // Destroyed before the field is cleared, which releases the ad's resources; later
        // callbacks see null.
        adView?.destroy()
        adView = null
        super.onDestroyView()
    }
}
