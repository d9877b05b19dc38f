/*
 * Same two-state follow switcher as FollowButtonWidget with the colours inverted: the followed
 * child shows light-blue text on a white selector, and the unfollowed child shows white text on a
 * blue one. A ViewSwitcher holds 关注 at index 0 and 已关注 at index 1, both created by the first
 * setFollowed. Later calls move only on a real state change, optionally with a slide.
 */
package com.nornerel.music.widget.follow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nornerel.music.R;

public class FollowButtonWidgetR extends ViewSwitcher {

    private TextView followedView;
    private TextView unFollowedView;

    private boolean isFollowed = false;
    /**
     * Until the first setFollowed sets this, no children exist.
     */
    private boolean isInit = false;
    private float paddingTB = 0.0F;
    private float paddingLR = 0.0F;

    public FollowButtonWidgetR(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getDimension returns pixels; the values are cast to int when applied as padding,
        // dropping any fraction.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FollowButtonWidgetR);
        paddingTB = typedArray.getDimension(R.styleable.FollowButtonWidgetR_followButtonWidgetR_paddingTB, 0.0F);
        paddingLR = typedArray.getDimension(R.styleable.FollowButtonWidgetR_followButtonWidgetR_paddingLR, 0.0F);
        typedArray.recycle();
    }

    public FollowButtonWidgetR(Context context) {
        this(context, null);
    }

    public void toggle() {
        // Always animated, flipping whatever state was last set.
        setFollowed(!isFollowed, true);
    }

    public void setFollowed(boolean followed) {
        setFollowed(followed, false);
    }

    public void setFollowed(boolean isFollowed, boolean animate) {
        if (isInit) {
            // Repeating the current state does nothing, so calling setFollowed(true) twice
            // switches only once.
            if (this.isFollowed == isFollowed) return;
            if (isFollowed) {
                showFollowed(animate);
            } else {
                showUnFollowed(animate);
            }
        } else {
            initChildrenView(isFollowed);
            isInit = true;
        }
        // Updated only after switching, because the helpers compare against the old value.
        this.isFollowed = isFollowed;
    }

    private void showFollowed(boolean animate) {
        if (!this.isFollowed) {
            if (animate)
                showNext();
            else {
                // Nulled animations make the switch instant; super.showNext avoids the override
                // that installs the slide.
                setInAnimation(null);
                setOutAnimation(null);
                super.showNext();
            }
        }
    }

    private void showUnFollowed(boolean animate) {
        if (this.isFollowed) {
            if (animate)
                showPrevious();
            else {
                setInAnimation(null);
                setOutAnimation(null);
                super.showPrevious();
            }
        }
    }

    @Override
    public void showPrevious() {
        setInAnimation(getContext(), R.anim.slide_in_left);
        setOutAnimation(getContext(), R.anim.slide_out_right);
        super.showPrevious();
    }

    @Override
    public void showNext() {
        // Moving forward to the followed child: the new view slides in from the right and the old
        // one leaves to the left.
        setInAnimation(getContext(), R.anim.slide_in_right);
        setOutAnimation(getContext(), R.anim.slide_out_left);
        super.showNext();
    }

    private void initChildrenView(boolean followed) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        followedView = new TextView(getContext());
        followedView.setText("已关注");
        // Opaque light blue here, while the unfollowed child uses white, the reverse of
        // FollowButtonWidget.
        followedView.setTextColor(0xFF7ABBFF);
        followedView.setTextSize(12);
        followedView.setBackgroundResource(R.drawable.white_follow_btn_selector);
        followedView.setGravity(Gravity.CENTER);
        followedView.setPadding((int) paddingLR, (int) paddingTB, (int) paddingLR, (int) paddingTB);
        followedView.setLayoutParams(params);

        unFollowedView = new TextView(getContext());
        unFollowedView.setText("关注");
        unFollowedView.setTextColor(0xFFFFFFFF);
        unFollowedView.setTextSize(12);
        unFollowedView.setBackgroundResource(R.drawable.blue_unfollow_btn_selector);
        unFollowedView.setGravity(Gravity.CENTER);
        unFollowedView.setPadding((int) paddingLR, (int) paddingTB, (int) paddingLR, (int) paddingTB);
        unFollowedView.setLayoutParams(params);

        addView(unFollowedView);
        addView(followedView);
        // Stops the first displayed child from playing its in-animation.
        setAnimateFirstView(false);
        // Index follows add order: unFollowedView is 0 and followedView is 1.
        setDisplayedChild(followed ? 1 : 0);
    }
}
