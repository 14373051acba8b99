/*
 * Holds a reservation result: a success flag, the reserved state and the reserved player count.
 */
package com.torlavio.youxitang.detail.bean;

public class ReserveBean {

    private String is_success;
    /**
     * Both flags are strings here, whereas GameDetailBean stores is_reserved as a boolean.
     */
    private String is_reserved;
    private String reserved_players;

    public String getIs_success() {
        return is_success;
    }

    public void setIs_success(String is_success) {
        this.is_success = is_success;
    }

    public String getIs_reserved() {
        return is_reserved;
    }

    public void setIs_reserved(String is_reserved) {
        this.is_reserved = is_reserved;
    }

    public String getReserved_players() {
        return reserved_players;
    }

    public void setReserved_players(String reserved_players) {
        this.reserved_players = reserved_players;
    }
}
