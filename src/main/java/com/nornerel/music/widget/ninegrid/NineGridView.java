/*
 * Lays out the thumbnails from a NineGridViewClickAdapter's ImageInfo list as cells of a grid.
 * setAdapter rebuilds the child views and picks the column and row counts. onMeasure turns those
 * counts and the available width into a cell size and the view's own size, and onLayout places
 * each image child by its index in row-major order. When present, the overlay showing the hidden
 * count is the last child and covers the last image cell.
 */
package com.nornerel.music.widget.ninegrid;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.widget.ninegrid.preview.NineGridViewClickAdapter;

import java.util.List;

/**
 * Grid of up to maxSize thumbnails (9 by default). One image is shown alone at singleImageSize
 * and singleImageRatio (width / height); four images form a 2 x 2 grid; any other count fills
 * rows of three equal cells. When there are more images than maxSize the last cell shows "+N".
 * Tapping a cell opens the preview through the adapter, except the last cell of a full grid when
 * an OnGridMoreClickListener is set, which gets onMore instead.
 */
public class NineGridView extends ViewGroup {

    /**
     * setAdapter reads this when it builds the children, so setMaxSize has to be called before
     * setAdapter to change the grid's shape.
     */
    private int maxSize = 9;
    private int gridSpacing;
    private int singleImageSize;
    private float singleImageRatio = 1.0f;

    /**
     * Chosen by setAdapter and read by onMeasure and onLayout, so they match the current children
     * only until the next setAdapter call.
     */
    private int columnCount;
    private int rowCount;
    /**
     * Cell size in pixels, set in onMeasure and reused by onLayout, which depends on a measure
     * pass having run first.
     */
    private int gridWidth;
    private int gridHeight;

    private NineGridViewClickAdapter adapter;
    private OnGridMoreClickListener onGridMoreClickListener;
    /**
     * Non-null only when there are more images than maxSize, and then always the last child added.
     */
    private TextView moreView;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Spacing of 3dp and a single image of 250dp; at density 3 these are 9 px and 750 px.
        gridSpacing = (int) (3 * density);
        singleImageSize = (int) (250 * density);
    }

    public void setAdapter(NineGridViewClickAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // The reference is cleared so that onLayout does not treat the last image of the new list
        // as the overlay.
        moreView = null;
        List<ImageInfo> imageInfo = adapter != null ? adapter.getImageInfo() : null;
        if (imageInfo == null || imageInfo.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int total = imageInfo.size();
        // Worked counts: 2 images give 3 columns and 1 row; 5 give (5 + 2) / 3 = 2 rows; 12 with
        // maxSize 9 show 9 cells in 3 rows and the overlay "+3".
        int shown = Math.min(total, maxSize);
        if (shown == 1) {
            columnCount = 1;
            rowCount = 1;
        } else if (shown == 4) {
            columnCount = 2;
            rowCount = 2;
        } else {
            columnCount = 3;
            rowCount = (shown + 2) / 3;
        }
        for (int i = 0; i < shown; i++) {
            addView(createImageView(imageInfo.get(i), i, shown, total));
        }
        if (total > maxSize) {
            moreView = new TextView(getContext());
            moreView.setText("+" + (total - maxSize));
            moreView.setTextColor(Color.WHITE);
            moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            moreView.setGravity(Gravity.CENTER);
            moreView.setBackgroundColor(Color.argb(0x88, 0, 0, 0));
            // The overlay does not consume the tap, so the tap reaches the image cell underneath
            // and runs that cell's click handler.
            moreView.setClickable(false);
            addView(moreView);
        }
        requestLayout();
    }

    private View createImageView(ImageInfo info, final int index, final int shown, int total) {
        SimpleDraweeView imageView = new SimpleDraweeView(getContext());
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        imageView.getHierarchy().setPlaceholderImage(new android.graphics.drawable.ColorDrawable(Color.parseColor("#f0f0f0")));
        String url = info.getThumbnailUrl() != null ? info.getThumbnailUrl() : info.getBigImageUrl();
        if (url != null) {
            imageView.setImageURI(Uri.parse(url));
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last cell of a grid holding exactly maxSize cells goes to onMore, also when
                // total equals maxSize and no overlay is shown; any other tap opens the preview.
                if (onGridMoreClickListener != null && index == shown - 1 && shown == maxSize) {
                    onGridMoreClickListener.onMore();
                } else if (adapter != null) {
                    // The full list is passed, hidden images included, along with the tapped
                    // index.
                    adapter.onImageItemClick(getContext(), NineGridView.this, index, adapter.getImageInfo());
                }
            }
        });
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int totalWidth = width - getPaddingLeft() - getPaddingRight();
        int height = 0;
        // With no adapter or no children the height stays 0 and the width is the whole size
        // offered by the parent.
        if (adapter != null && getChildCount() > 0) {
            if (columnCount == 1) {
                gridWidth = Math.min(singleImageSize, totalWidth);
                // Example: totalWidth 1080, singleImageSize 750 and ratio 1.5 give a 750 x 500
                // cell.
                gridHeight = (int) (gridWidth / singleImageRatio);
            } else {
                // Cells are always a third of the width, so a 2 x 2 grid lines up with rows of
                // three.
                gridWidth = gridHeight = (totalWidth - gridSpacing * 2) / 3;
            }
            // Example: 1080 px wide with 9 px spacing gives (1080 - 18) / 3 = 354 px cells; a 2 x
            // 2 grid is then 717 px square, narrower than its parent.
            width = gridWidth * columnCount + gridSpacing * (columnCount - 1) + getPaddingLeft() + getPaddingRight();
            height = gridHeight * rowCount + gridSpacing * (rowCount - 1) + getPaddingTop() + getPaddingBottom();
            int childWidthSpec = MeasureSpec.makeMeasureSpec(gridWidth, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(gridHeight, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(childWidthSpec, childHeightSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The overlay is left out of the count so that it is not placed as a grid cell.
        int imageCount = moreView != null ? getChildCount() - 1 : getChildCount();
        for (int i = 0; i < imageCount; i++) {
            // Example: index 4 with 3 columns lands in row 1, column 1.
            int row = i / columnCount;
            int column = i % columnCount;
            int left = getPaddingLeft() + (gridWidth + gridSpacing) * column;
            int top = getPaddingTop() + (gridHeight + gridSpacing) * row;
            getChildAt(i).layout(left, top, left + gridWidth, top + gridHeight);
        }
        if (moreView != null && imageCount > 0) {
            View last = getChildAt(imageCount - 1);
            // The overlay takes the exact bounds of the last image cell.
            moreView.layout(last.getLeft(), last.getTop(), last.getRight(), last.getBottom());
        }
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setGridSpacing(int gridSpacing) {
        this.gridSpacing = gridSpacing;
    }

    public void setSingleImageSize(int singleImageSize) {
        this.singleImageSize = singleImageSize;
    }

    public void setSingleImageRatio(float singleImageRatio) {
        this.singleImageRatio = singleImageRatio;
    }

    public void setOnGridMoreClickListener(OnGridMoreClickListener onGridMoreClickListener) {
        this.onGridMoreClickListener = onGridMoreClickListener;
    }

    public interface OnGridMoreClickListener {
        void onMore();
    }
}
