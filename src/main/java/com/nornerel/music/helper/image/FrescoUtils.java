package com.nornerel.music.helper.image;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads images into SimpleDraweeViews and sizes the view to the image's aspect ratio once the
 * image is known (scores, staves, question pictures have no fixed height).
 */
public class FrescoUtils {

    /**
     * Shows url and, once loaded, sets the view to width pixels wide and as high as the image's
     * aspect ratio asks, e.g. an 800x400 image at width 960 gives 960x480.
     */
    public static void setControllerListener(final SimpleDraweeView view, String url, final int width) {
        load(view, url, null, new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (imageInfo == null || imageInfo.getWidth() <= 0) {
                    return;
                }
                resize(view, width, width * imageInfo.getHeight() / imageInfo.getWidth());
            }
        });
    }

    /**
     * Shows url at the image's own size, scaled down to maxWidth pixels when it is wider.
     */
    public static void setOriginControllerListener(final SimpleDraweeView view, String url, final int maxWidth) {
        load(view, url, null, new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (imageInfo == null || imageInfo.getWidth() <= 0) {
                    return;
                }
                int w = imageInfo.getWidth();
                int h = imageInfo.getHeight();
                if (maxWidth > 0 && w > maxWidth) {
                    h = maxWidth * h / w;
                    w = maxWidth;
                }
                resize(view, w, h);
            }
        });
    }

    /**
     * Like setControllerListener, and the image is also decoded at no more than width pixels.
     */
    public static void setImage(final SimpleDraweeView view, String url, final int width) {
        load(view, url, width > 0 ? new ResizeOptions(width, width) : null, new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (imageInfo == null || imageInfo.getWidth() <= 0) {
                    return;
                }
                resize(view, width, width * imageInfo.getHeight() / imageInfo.getWidth());
            }
        });
    }

    /**
     * The width to show an image at: the width=... query value of its address (its real width),
     * at most maxWidth; maxWidth when the address gives none.
     */
    public static int getUrlWidth(String url, int maxWidth) {
        if (TextUtils.isEmpty(url)) {
            return maxWidth;
        }
        try {
            String value = Uri.parse(url).getQueryParameter("width");
            if (!TextUtils.isEmpty(value)) {
                int width = Integer.parseInt(value.trim());
                if (width > 0) {
                    return Math.min(width, maxWidth);
                }
            }
        } catch (RuntimeException e) {
            // not a usable width
        }
        return maxWidth;
    }

    private static void load(SimpleDraweeView view, String url, ResizeOptions resizeOptions,
                             BaseControllerListener<ImageInfo> listener) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageURI((Uri) null);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(resizeOptions)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .setControllerListener(listener)
                .build();
        view.setController(controller);
    }

    private static void resize(SimpleDraweeView view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
