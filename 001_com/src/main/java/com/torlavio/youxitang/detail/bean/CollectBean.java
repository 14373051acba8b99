/*
 * Carries two boolean results of a favourite action, both false until set; its readers use the
 * field names with no get or is prefix.
 */
package com.torlavio.youxitang.detail.bean;

public class CollectBean {

    private boolean is_success;
    private boolean is_favored;

    public boolean is_favored() {
        return is_favored;
    }

    public boolean is_success() {
        return is_success;
    }

    public void setIs_favored(boolean is_favored) {
        this.is_favored = is_favored;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }
}
