/*
 * Plain holder for a delivery address: recipient name, phone and address text, with no validation.
 * All fields start null.
 */
package com.norraria.shopper.entity;

/**
 * 收货地址
 */
public class AddressInfo {
    private String personName;
    private String phoneNum;
    private String address;

    public String getPersonName() {
        return personName;
    }
    public void setPersonName(String personName) {
        this.personName = personName;
    }
    public String getPhoneNum() {
        return phoneNum;
    }
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
}
