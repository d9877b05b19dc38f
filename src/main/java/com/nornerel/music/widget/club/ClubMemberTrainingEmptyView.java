/*
 * Full-size overlay for a list area that shows one of three states: loading (white background,
 * animated bar), error, or empty (transparent background and a state image). It inflates its own
 * layout in the constructor, and each state method switches the loader and the image. Hiding the
 * view by any means also stops the loading animation.
 */
package com.nornerel.music.widget.club;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nornerel.music.R;
import com.nornerel.music.view.BarLoadingView;

public class ClubMemberTrainingEmptyView extends FrameLayout {

    private View loadingContainer;
    private BarLoadingView loadingView;
    private ImageView stateImage;

    public ClubMemberTrainingEmptyView(Context context) {
        this(context, null);
    }

    public ClubMemberTrainingEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClubMemberTrainingEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWidget();
    }

    /**
     * Inflated with no parent, so the XML root's layout params are dropped and replaced by
     * explicit MATCH_PARENT params. removeAllViews leaves this content as the only child.
     */
    private void initWidget() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout
                .widget_training_empty, null);
        removeAllViews();
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.gravity = Gravity.CENTER;
        addView(contentView, contentParams);
        loadingContainer = contentView.findViewById(R.id.widget_loading_container);
        loadingView = (BarLoadingView) contentView.findViewById(R.id.widget_loading);
        stateImage = (ImageView) contentView.findViewById(R.id.widget_state);
    }

    private void hideLoading() {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(GONE);
        }
    }

    private void showLoading() {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the image keeps its space in the layout while the loader
     * shows.
     */
    private void hideStateImage() {
        if (stateImage != null) {
            stateImage.setVisibility(INVISIBLE);
        }
    }

    private void showStateImage() {
        if (stateImage != null) {
            stateImage.setVisibility(VISIBLE);
        }
    }

    /**
     * The opaque white background (ARGB 0xFFFFFFFF) covers whatever lies behind while loading.
     */
    public void startLoading() {
        hideStateImage();
        showLoading();
        setBackgroundColor(0xFFFFFFFF);
        if (loadingView != null) {
            loadingView.startLoading();
        }
    }

    public void stopLoading() {
        if (loadingView != null) {
            loadingView.stopLoading();
        }
    }

    /**
     * Error and empty differ only in the image; both hide the loader and make the background
     * transparent.
     */
    public void showError() {
        hideLoading();
        showStateImage();
        setBackgroundColor(Color.TRANSPARENT);
        if (stateImage != null) {
            stateImage.setImageResource(R.mipmap.training_member_error);
        }
    }

    public void showEmpty() {
        hideLoading();
        showStateImage();
        setBackgroundColor(Color.TRANSPARENT);
        if (stateImage != null) {
            stateImage.setImageResource(R.mipmap.nobody);
        }
    }

    /**
     * Returns false when the loading view was not found in the layout.
     */
    public boolean isLoading() {
        if (loadingView != null) {
            return loadingView.isLoading();
        }
        return false;
    }

    @Override
    public void setVisibility(int visibility) {
        // GONE and INVISIBLE both stop the animation; showing the view again does not restart it,
        // so startLoading has to be called.
        if (visibility != View.VISIBLE) {
            stopLoading();
        }
        super.setVisibility(visibility);
    }

}
