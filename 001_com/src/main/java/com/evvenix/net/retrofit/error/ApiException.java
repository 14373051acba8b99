package com.evvenix.net.retrofit.error;

/**
 * A failed api call: the server's message and code, or code 999 when there is no network.
 */
public class ApiException extends RuntimeException {

    private final int code;
    private final ApiErrorType errorType;

    public ApiException(String message, int code, ApiErrorType errorType) {
        super(message);
        this.code = code;
        this.errorType = errorType;
    }

    public int getCode() {
        return code;
    }

    public ApiErrorType getErrorType() {
        return errorType;
    }
}
