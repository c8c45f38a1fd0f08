/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump is not served): a consent
 * tool whose form is a plain dialog with two buttons, consent and refuse. It stores the answer as a
 * TCF consent tool does, in the default SharedPreferences: IABTCF_gdprApplies = 1 and
 * IABTCF_TCString, a TC string made with iabtcf-encoder. Consenting gives purposes 1 to 10 and
 * Google (vendor 755), with legitimate interest for the purposes that TCF allows it for (2, 7, 8,
 * 9, 10); refusing gives none. Consent is required while no TC string is stored and obtained after.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import com.iabtcf.encoder.TCStringEncoder;

import java.time.Instant;

public final class UserMessagingPlatform {
    private static final int GOOGLE_VENDOR_ID = 755;
    private static final int[] LEGITIMATE_INTEREST_PURPOSES = {2, 7, 8, 9, 10};

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    /** Shows the form when consent is required; otherwise hears back at once. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // The listener is never given a FormError here, unlike the SDK, whose form can fail to
        // load or show.
        if (preferences(activity).getString("IABTCF_TCString", null) == null) {
            showForm(activity, listener);
        } else {
            listener.onConsentFormDismissed(null);
        }
    }

    /** Shows the form, so the user can change the stored answer. */
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        showForm(activity, listener);
    }

    private static void showForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Ads consent")
                .setMessage("Google, the ad partner, would like to store and read information on this device to show ads and measure them.")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> answer(activity, true, listener))
                .setNegativeButton("Refuse", (dialog, which) -> answer(activity, false, listener))
                .show();
    }

    private static void answer(Context context, boolean consent, ConsentForm.OnConsentFormDismissedListener listener) {
        Instant now = Instant.now();
        TCStringEncoder.Builder tcString = TCStringEncoder.newBuilder().version(2).created(now).lastUpdated(now)
                .cmpVersion(1).consentScreen(1).consentLanguage("EN").tcfPolicyVersion(2);
        if (consent) {
            for (int purpose = 1; purpose <= 10; purpose++) {
                tcString.addPurposesConsent(purpose);
            }
            for (int purpose : LEGITIMATE_INTEREST_PURPOSES) {
                tcString.addPurposesLITransparency(purpose);
            }
            tcString.addVendorConsent(GOOGLE_VENDOR_ID);
        }
        preferences(context).edit()
                .putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_TCString", tcString.encode())
                .apply();
        listener.onConsentFormDismissed(null);
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
