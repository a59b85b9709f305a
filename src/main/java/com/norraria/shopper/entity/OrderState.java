/*
 * Integer codes for order states, from a new order (1) through a refund that was approved (5).
 */
package com.norraria.shopper.entity;

public interface OrderState {
    /**
     * 新订单
     */
    int NewOrder = 1;
    /**
     * 已确认订单
     */
    int ConfirmOrder = 2;
    /**
     * 完成订单
     */
    int CompleteOrder = 3;
    /**
     * 被拒绝退款订单
     */
    int RefuseRefundOrder = 4;
    /**
     * 已同意退款订单（已退款）
     */
    int AgreeRefundOrder = 5;
}
