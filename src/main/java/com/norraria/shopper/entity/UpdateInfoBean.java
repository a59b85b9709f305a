/*
 * Version-update record fixed at construction: it has no setters and keeps each field as the
 * string received. ver_code has no getter.
 */
package com.norraria.shopper.entity;

/**
 * 版本更新信息, update_type "1" forces the update and "0" leaves it optional.
 */
public class UpdateInfoBean {
    private String ver_code;
    private String ver_name;
    private String ver_url;
    private String ver_content;
    /**
     * This is a String, so compare it with equals("1"), not ==.
     */
    private String update_type;

    /**
     * Arguments are stored without checks, so any of them may be null.
     */
    public UpdateInfoBean(String ver_code, String ver_name, String ver_url, String ver_content, String update_type) {
        this.ver_code = ver_code;
        this.ver_name = ver_name;
        this.ver_url = ver_url;
        this.ver_content = ver_content;
        this.update_type = update_type;
    }

    public String getVer_name() {
        return ver_name;
    }
    public String getVer_url() {
        return ver_url;
    }
    public String getVer_content() {
        return ver_content;
    }
    public String getUpdate_type() {
        return update_type;
    }
}
