/*
 * Holds an order lookup result as a flag telling whether the order exists, plus its details.
 */
package com.nornerel.music.data.entity.pay;

import com.alibaba.fastjson.annotation.JSONField;
import com.nornerel.music.data.entity.Entity;

public class OrderDetail extends Entity {

    private boolean exist;

    /**
     * Read from and written to the JSON key "order" by fastjson.
     */
    @JSONField(name = "order")
    private OrderInfo orderInfo;

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
