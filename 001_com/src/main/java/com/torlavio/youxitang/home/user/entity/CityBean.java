package com.torlavio.youxitang.home.user.entity;

/**
 * A city of the area.json asset; enname sorts and indexes the list.
 */
public class CityBean {

    private String id;
    private String name;
    private String enname;

    public CityBean(String id, String name, String enname) {
        this.id = id;
        this.name = name;
        this.enname = enname;
    }

    public String getName() {
        return name;
    }

    public String getEnname() {
        return enname;
    }
}
