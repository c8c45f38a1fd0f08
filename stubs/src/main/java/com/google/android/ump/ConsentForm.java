/*
 * Part of the User Messaging Platform stand-in (com.google.android.ump is not served): the
 * listener that hears when a consent form is dismissed.
 */
package com.google.android.ump;

/**
 * Unlike the SDK's ConsentForm, this stub has no show method.
 */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** [formError] is null when the form was answered or was not needed. */
        void onConsentFormDismissed(FormError formError);
    }
}
