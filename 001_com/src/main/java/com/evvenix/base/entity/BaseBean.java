package com.evvenix.base.entity;

/**
 * The envelope of the form-request answers: code 200 is success, message says why not.
 */
public class BaseBean {

    private int code;
    private String message;
    /** The page size of a list answer: a page shorter than it is the last one. */
    private int list_size;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getList_size() {
        return list_size;
    }

}
