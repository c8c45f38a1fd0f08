/*
 * Part of the User Messaging Platform stand-in (com.google.android.ump is not served): the
 * parameters of a consent-information update; the app sets none.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    /**
     * This builder lacks the SDK builder's setters, such as setTagForUnderAgeOfConsent.
     */
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
