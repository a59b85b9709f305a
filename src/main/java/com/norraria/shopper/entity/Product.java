/*
 * Order line that adds quantity, unit price and total to the id and name it inherits. totalPrice
 * is stored as given and is never computed from the other two here.
 */
package com.norraria.shopper.entity;

/**
 * 订单里的商品
 */
public class Product extends NorrariaInfo {
    private int productNum;
    private double productPrice;
    private double totalPrice;

    public int getProductNum() {
        return productNum;
    }
    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }
    public double getProductPrice() {
        return productPrice;
    }
    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }
    public double getTotalPrice() {
        return totalPrice;
    }
    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
