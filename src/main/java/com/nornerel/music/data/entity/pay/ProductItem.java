/*
 * Plain holder for one purchasable option of a Product, pairing an id and name with a float price
 * and a float discount. Getters and setters store values unchanged.
 */
package com.nornerel.music.data.entity.pay;

import com.nornerel.music.data.entity.Entity;

/**
 * One way to buy a product.
 */
public class ProductItem extends Entity {

    private int id;
    private String name;
    /**
     * A float, so amounts are approximate. Nothing here applies the discount to it, so whoever
     * shows a final price must combine the two.
     */
    private float price;
    /**
     * Fraction of the full price (0.8 shows as 8 折); 0 for none.
     */
    private float discount;
    private int entityId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }
}
