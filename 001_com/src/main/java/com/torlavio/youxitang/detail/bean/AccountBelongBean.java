package com.torlavio.youxitang.detail.bean;

/**
 * One kind of thing the account still holds (gifts, reservations, ...): desc names it, num_dec is
 * the count as shown and number the count itself; a positive number blocks the log-off.
 */
public class AccountBelongBean {

    private String desc;
    private String num_dec;
    private String number;

    public String getDesc() {
        return desc;
    }

    public String getNum_dec() {
        return num_dec;
    }

    public String getNumber() {
        return number;
    }
}
