package com.nornerel.music.data.entity.pay;

import com.nornerel.music.data.entity.Entity;

/**
 * Payment state of a paid live event, course or lesson for the current user.
 */
public class PayInfo extends Entity {

    /**
     * Product to buy, passed to PayFragment; 0 when nothing can be bought.
     */
    private int productId;
    /**
     * Price as shown.
     */
    private String price;
    private boolean free;
    private boolean paid;
    /**
     * Seconds that may be watched before paying.
     */
    private int previewTime;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public int getPreviewTime() {
        return previewTime;
    }

    public void setPreviewTime(int previewTime) {
        this.previewTime = previewTime;
    }
}
