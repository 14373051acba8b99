/*
 * Holds a single success flag, exposed read-only through isIs_success.
 */
package com.torlavio.youxitang.entity;

public class BooleanEntity {

    private boolean is_success;

    public boolean isIs_success() {
        return is_success;
    }
}
