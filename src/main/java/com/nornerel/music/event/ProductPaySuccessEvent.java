/*
 * Pairs a product id with an entity id, both ints set once in the constructor; with no setters,
 * they stay as given.
 */
package com.nornerel.music.event;

/**
 * 支付成功通知事件
 *
 */
public class ProductPaySuccessEvent {

    private int productId;
    private int entityId;

    public ProductPaySuccessEvent(int productId, int entityId) {
        this.productId = productId;
        this.entityId = entityId;
    }

    public int getProductId() {
        return productId;
    }

    public int getEntityId() {
        return entityId;
    }
}
