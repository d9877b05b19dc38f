// Stand-in for the (unpublished here) youth banner 1.x library: only the members this app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows one banner item (whatever object was put in the list) in the view. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** Makes the view for one page; loaders may return their own ImageView subclass. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
