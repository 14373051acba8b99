/*
 * Read-only holder of an agreement's title, content text and long version number.
 */
package com.torlavio.youxitang.home.entity;

public class AgreementBean {

    private String content;
    private String title;
    private long version;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public long getVersion() {
        return version;
    }
}
