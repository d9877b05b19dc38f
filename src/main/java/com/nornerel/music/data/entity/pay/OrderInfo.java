/*
 * Plain holder for one order of the current user, with a getter and setter per field that store
 * values unchanged. The status and channel codes are plain ints with no validation, so an unknown
 * code is kept as given. The data needed to pay travels as a single string in payOrderInfo rather
 * than as typed fields.
 */
package com.nornerel.music.data.entity.pay;

import com.nornerel.music.data.entity.Entity;

/**
 * An order of the current user.
 */
public class OrderInfo extends Entity {

    private int id;
    /**
     * 1 waiting for payment, 2 paid, 3 expired, 4 cancelled.
     */
    private int status;
    /**
     * A float, so amounts such as 0.1 are held only approximately; format the value before showing
     * it.
     */
    private float amount;
    /**
     * 1 Alipay, 2 WeChat.
     */
    private int channel;
    private String productName;
    private String tradeNumber;
    /**
     * Kept as text. Nothing here compares it with the current time, so expiry is judged by whoever
     * reads status or this value.
     */
    private String expireTime;
    private int productId;
    /**
     * productId, productItemId and entityId are separate plain ints, each 0 until set.
     */
    private int productItemId;
    private int entityId;
    /**
     * What the payment SDK needs, as text (JSON of WxPayInfo for WeChat).
     */
    private String payOrderInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getTradeNumber() {
        return tradeNumber;
    }

    public void setTradeNumber(String tradeNumber) {
        this.tradeNumber = tradeNumber;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getProductItemId() {
        return productItemId;
    }

    public void setProductItemId(int productItemId) {
        this.productItemId = productItemId;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public String getPayOrderInfo() {
        return payOrderInfo;
    }

    public void setPayOrderInfo(String payOrderInfo) {
        this.payOrderInfo = payOrderInfo;
    }
}
