/*
 * Shows the images passed in the launching intent one per page in a ViewPager on a black
 * background, each scaled to fit, with two text lines drawn over the pager. The page adapter and
 * showPosition read the same list, and each page change, as well as the start page, refreshes both
 * lines. The whole layout is built in code. Both the tap on an image and the empty-list exit end
 * with no transition animation.
 */
package com.nornerel.music.widget.ninegrid.preview;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.widget.ninegrid.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over a list of images. Extras: IMAGE_INFO (a serializable List of ImageInfo),
 * CURRENT_ITEM (start index) and an optional "title"; no enter animation is played. The top line
 * shows the title and "index/count", the bottom line the current image's caption. A tap closes it.
 */
public class ImagePreviewActivity extends Activity {

    public static final String IMAGE_INFO = "IMAGE_INFO";
    public static final String CURRENT_ITEM = "CURRENT_ITEM";
    public static final String TITLE = "title";

    private List<ImageInfo> imageInfo = new ArrayList<>();
    private TextView indicatorView;
    private TextView captionView;
    private String title;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle extras = getIntent().getExtras();
        int currentItem = 0;
        if (extras != null) {
            // A value that is not a List leaves the list empty, which ends the activity below; the
            // elements are cast to ImageInfo without being checked.
            Object list = extras.getSerializable(IMAGE_INFO);
            if (list instanceof List) {
                imageInfo.addAll((List<ImageInfo>) list);
            }
            currentItem = extras.getInt(CURRENT_ITEM, 0);
            title = extras.getString(TITLE);
        }
        // Returning right after finish keeps the code below from indexing into an empty list.
        if (imageInfo.isEmpty()) {
            finish();
            return;
        }
        // Clamps the start index into range; for example, with 5 images CURRENT_ITEM 7 becomes 4
        // and -2 becomes 0.
        currentItem = Math.max(0, Math.min(currentItem, imageInfo.size() - 1));

        float density = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        ViewPager viewPager = new ViewPager(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Both lines are added after the pager, so they are drawn on top of it, the indicator at
        // the top and the caption at the bottom.
        indicatorView = createLine(density);
        root.addView(indicatorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        captionView = createLine(density);
        root.addView(captionView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        // The jump is made without a smooth scroll. The lines are filled directly because
        // ViewPager reports no onPageSelected when the start page equals its current page, 0.
        viewPager.setCurrentItem(currentItem, false);
        showPosition(currentItem);
    }

    private TextView createLine(float density) {
        TextView textView = new TextView(this);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void showPosition(int position) {
        // Example: position 2 of 5 images with title "Album" shows "Album  3/5"; with no title it
        // shows "3/5".
        String indicator = (position + 1) + "/" + imageInfo.size();
        indicatorView.setText(TextUtils.isEmpty(title) ? indicator : title + "  " + indicator);
        String caption = imageInfo.get(position).getTextInfo();
        captionView.setText(caption);
        // An empty caption hides the whole bottom line, padding included, instead of leaving an
        // empty band.
        captionView.setVisibility(TextUtils.isEmpty(caption) ? View.GONE : View.VISIBLE);
    }

    /**
     * Big image first, then the original, then the thumbnail.
     */
    private static String getImageUrl(ImageInfo info) {
        if (!TextUtils.isEmpty(info.getBigImageUrl())) {
            return info.getBigImageUrl();
        }
        if (!TextUtils.isEmpty(info.getOriginUrl())) {
            return info.getOriginUrl();
        }
        // The thumbnail is returned as it is, and it may be null, in which case instantiateItem
        // sets no image on that page.
        return info.getThumbnailUrl();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageInfo.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem uses the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            String url = getImageUrl(imageInfo.get(position));
            if (url != null) {
                imageView.setImageURI(Uri.parse(url));
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view that instantiateItem returned and added to the container.
            container.removeView((View) object);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the closing transition is replaced by none, for both
        // the tap exit and the empty-list exit.
        overridePendingTransition(0, 0);
    }
}
