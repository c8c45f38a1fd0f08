/*
 * Part of the User Messaging Platform stand-in (com.google.android.ump is not served): the error
 * that a consent form or a consent-information update reports.
 */
package com.google.android.ump;

/**
 * Unlike the SDK's FormError, this stub has no ErrorCode constants.
 */
public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
