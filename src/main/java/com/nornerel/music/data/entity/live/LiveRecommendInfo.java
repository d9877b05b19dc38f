package com.nornerel.music.data.entity.live;

import com.nornerel.music.data.entity.Entity;
import com.nornerel.music.helper.image.IBanner;

/**
 * A banner of the live home page.
 */
public class LiveRecommendInfo extends Entity implements IBanner {

    private String image;
    /**
     * Opened with ComponentUriBrowseUtil on tap.
     */
    private String url;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
