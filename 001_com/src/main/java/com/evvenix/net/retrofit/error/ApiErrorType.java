/*
 * The kinds of failed api call that an ApiException carries.
 */
package com.evvenix.net.retrofit.error;

public enum ApiErrorType {
    NO_NETWORK_ERROR,
    SIG_CHECK_EXPIRED,
    SIG_CHECK_WRONG,
    ERROR_OTHER
}
