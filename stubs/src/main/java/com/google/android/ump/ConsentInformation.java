/*
 * Part of the User Messaging Platform stand-in (com.google.android.ump is not served): the
 * consent-information update. No consent server stands behind it; the update finds what the
 * device stores (UserMessagingPlatform) and reports success later, on the main thread, as the SDK
 * does.
 */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // This always succeeds: it ignores its arguments and never calls onFailure, where the SDK
        // asks a server and can fail.
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
