/*
 * Mutable account record with one field per table column and plain accessors. It does no
 * validation, hashing or persistence itself. Reference fields start null and numbers start 0, so
 * an object from the default constructor is empty until filled. The temp fields are separate from
 * the confirmed ones, so changing a temp value never alters the column it is waiting to replace.
 */
package com.norraria.shopper.entity;

/**
 * A row of the userinfo table. The temp fields hold values sent in a request until it succeeds.
 */
public class UserInfo {
    /**
     * Row id as an int, while storeId is kept as a String.
     */
    private int id;
    private String phoneNum;
    /**
     * Already the MD5 text of the password; this class passes it through unchanged.
     */
    private String md5Password;
    private String userName;
    private String description;
    private String imageUrl;
    private int currentUser;
    private long lastLoginTime;
    private String storeId;

    private String tempPhoneNum;
    private String tempMd5Password;
    private String tempName;
    private String tempDescription;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getPhoneNum() {
        return phoneNum;
    }
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
    public String getMd5Password() {
        return md5Password;
    }
    public void setMd5Password(String md5Password) {
        this.md5Password = md5Password;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public int getCurrentUser() {
        return currentUser;
    }
    public void setCurrentUser(int currentUser) {
        this.currentUser = currentUser;
    }
    public long getLastLoginTime() {
        return lastLoginTime;
    }
    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
    public String getStoreId() {
        return storeId;
    }
    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
    public String getTempPhoneNum() {
        return tempPhoneNum;
    }
    public void setTempPhoneNum(String tempPhoneNum) {
        this.tempPhoneNum = tempPhoneNum;
    }
    public String getTempMd5Password() {
        return tempMd5Password;
    }
    public void setTempMd5Password(String tempMd5Password) {
        this.tempMd5Password = tempMd5Password;
    }
    public String getTempName() {
        return tempName;
    }
    public String getTempDescription() {
        return tempDescription;
    }
}
