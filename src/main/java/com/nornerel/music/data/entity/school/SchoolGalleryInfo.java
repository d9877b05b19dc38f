package com.nornerel.music.data.entity.school;

import com.nornerel.music.data.entity.Entity;

/**
 * An image of a school's gallery and the category it is filed under.
 */
public class SchoolGalleryInfo extends Entity {

    private String imageUrl;
    private String category;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
