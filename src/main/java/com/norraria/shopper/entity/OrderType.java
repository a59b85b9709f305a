/*
 * Describes one selectable order category. It pairs a state code and title, inherited from
 * NorrariaInfo, with a selection flag and the NorrariaFragment attached to it.
 */
package com.norraria.shopper.entity;

import com.norraria.shopper.NorrariaFragment;

import java.util.ArrayList;

public class OrderType extends NorrariaInfo{

    private boolean selected;
    private NorrariaFragment fragment;

    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    public NorrariaFragment getFragment() {
        return fragment;
    }
    public void setFragment(NorrariaFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * Returns a new list on each call with three entries in this order: completed (id 3), refund
     * refused (id 4) and refunded (id 5), taken from OrderState; the new and confirmed states are
     * not included. Each entry starts unselected and with no fragment, so callers attach fragments
     * and selection state themselves.
     */
    public static ArrayList<OrderType> getOrderTtpes(){
        ArrayList<OrderType> orderType = new ArrayList<OrderType>();
        OrderType completeOrder = new OrderType();
        completeOrder.setName("已完成订单");
        completeOrder.setId(OrderState.CompleteOrder);
        
        orderType.add(completeOrder);
        OrderType refuseRefundOrder = new OrderType();
        refuseRefundOrder.setName("拒绝退款订单");
        refuseRefundOrder.setId(OrderState.RefuseRefundOrder);
        orderType.add(refuseRefundOrder);
        OrderType agreeRefundOrder = new OrderType();
        agreeRefundOrder.setName("已退款订单");
        agreeRefundOrder.setId(OrderState.AgreeRefundOrder);
        orderType.add(agreeRefundOrder);
        return orderType;
    }
    
    
}
