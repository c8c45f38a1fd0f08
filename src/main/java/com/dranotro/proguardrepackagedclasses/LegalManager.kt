/*
 * Keeps terms acceptance as a preference mirrored in a StateFlow, so setAccepted both persists the
 * value and wakes any coroutine waiting in awaitLegalAcceptance. Ads consent is not written by
 * this class. getConsentState reads the consent string from the same preferences and decodes it on
 * every call, while gatherConsent and showConsentForm drive the consent tool's forms. Decoding
 * errors go to the crash reporter and count as no consent.
 */
package com.dranotro.proguardrepackagedclasses

import android.app.Activity
import android.content.Context
import androidx.preference.PreferenceManager
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.iabtcf.decoder.TCString
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/**
 * The user's acceptance of the terms (asked once, on the welcome screen) and the ads consent that
 * a consent tool stores as an IAB TCF string. Both live in the default preferences, which the
 * backup agent saves.
 */
class LegalManager(context: Context, private val crashReporter: CrashReporter) {

    /**
     * The same preference file holds both the acceptance flag and the consent string that
     * getConsentState reads.
     */
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Seeded from the stored value, or false when nothing is stored; after that, the shown code
     * only ever sets it to true or false.
     */
    private val legalAcceptedState = MutableStateFlow<Boolean?>(preferences.getBoolean(KEY_LEGAL_ACCEPTED, false))

    /**
     * Whether the terms are accepted; read from the preferences when this object is made.
     */
    val legalAcceptedFlow: StateFlow<Boolean?> = legalAcceptedState

    fun setAccepted(accepted: Boolean) {
        // apply writes to disk asynchronously, but the flow is updated right afterwards, so
        // observers see the new value before the write finishes.
        preferences.edit().putBoolean(KEY_LEGAL_ACCEPTED, accepted).apply()
        legalAcceptedState.value = accepted
    }

    /**
     * Suspends until the terms are accepted; returns at once when they already are.
     */
    suspend fun awaitLegalAcceptance(activity: Activity) {
        // first completes straight away if the current value is already true, and otherwise on the
        // next true from setAccepted; a false never completes it.
        legalAcceptedFlow.first { it == true }
    }

    /**
     * Ads may be requested once the stored consent string grants Google (vendor 755) consent or
     * legitimate interest and purpose 1 (storing information on the device). No string, or one
     * that does not decode, is no consent.
     */
    fun getConsentState(): ConsentState {
        val tcString = preferences.getString(KEY_TC_STRING, null)
        // An empty or whitespace-only string is treated the same as a missing one.
        if (tcString.isNullOrBlank()) {
            return ConsentState(false)
        }
        return try {
            val tcf = TCString.decode(tcString)
            // Either vendor consent or legitimate interest is enough for the vendor, but purpose 1
            // consent is also required. For example, legitimate interest without purpose 1 gives
            // false.
            val googleAllowed = tcf.vendorConsent.contains(GOOGLE_VENDOR_ID) ||
                    tcf.vendorLegitimateInterest.contains(GOOGLE_VENDOR_ID)
            ConsentState(googleAllowed && tcf.purposesConsent.contains(1))
        } catch (e: Exception) {
            // A decoding failure is reported but not rethrown, so callers always get a
            // ConsentState.
            crashReporter.reportException(e)
            ConsentState(false)
        }
    }

    /**
     * Gathers the ads consent through the consent tool: it updates what it knows, shows its form
     * when it asks for one, then calls [onDone]; a failure calls [onDone] too.
     */
    fun gatherConsent(activity: Activity, onDone: () -> Unit) {
        // Both the success callback and the failure callback end in onDone. On success, onDone is
        // called only after the form, if one is shown, has been dealt with.
        UserMessagingPlatform.getConsentInformation(activity).requestConsentInfoUpdate(activity,
            ConsentRequestParameters.Builder().build(),
            { UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { onDone() } },
            { onDone() })
    }

    /**
     * Shows the consent tool's privacy options form, so the user can change the ads consent, then
     * calls [onDismissed].
     */
    fun showConsentForm(activity: Activity, onDismissed: () -> Unit) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { onDismissed() }
    }

    /**
     * A plain class, not a data class, so two states compare by identity, not by isAccepted.
     */
    class ConsentState(val isAccepted: Boolean)

    companion object {
        /**
         * KEY_TC_STRING is the key under which getConsentState looks for the consent string.
         */
        private const val KEY_LEGAL_ACCEPTED = "PREF_LEGAL_ACCEPTED"
        private const val KEY_TC_STRING = "IABTCF_TCString"
        private const val GOOGLE_VENDOR_ID = 755
    }
}
