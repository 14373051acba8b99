package com.evvenix.base.entity;

/**
 * The envelope of the form-request answers: code 200 is success, message says why not.
 */
public class BaseBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
