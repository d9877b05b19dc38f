package com.nornerel.music.data.entity.pay;

import com.nornerel.music.data.entity.Entity;

import java.util.List;

/**
 * A product and the items (periods, prices) it can be bought as.
 */
public class Product extends Entity {

    private String name;
    private List<ProductItem> itemList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ProductItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<ProductItem> itemList) {
        this.itemList = itemList;
    }
}
