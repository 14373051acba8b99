package com.evvenix.net.retrofit.bean;

/**
 * The envelope every api answers with: code 200 is success, 1020 a wrong sign, 1021 an expired
 * sign with the server's check_timestamp.
 */
public class Result<T> {

    private int code;
    private String message;
    private long check_timestamp;
    private T data;
    /** The page size of a paged list: a shorter page is the last one. */
    private int list_size;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public long getCheck_timestamp() {
        return check_timestamp;
    }

    public T getData() {
        return data;
    }

    public int getList_size() {
        return list_size;
    }
}
