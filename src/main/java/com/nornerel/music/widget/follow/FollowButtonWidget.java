/*
 * Two-state follow button built on a ViewSwitcher holding two text children, 关注 at index 0 and 已关注
 * at index 1. The first setFollowed call creates the children and picks the starting one without
 * animation. Later calls switch only when the state really changes, sliding when asked. isFollowed
 * must be updated after the show helpers run, because they read the old value.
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

public class FollowButtonWidget extends ViewSwitcher {

    private TextView followedView;
    private TextView unFollowedView;

    /**
     * Both flags stay false until the first setFollowed; before that the switcher has no children.
     */
    private boolean isFollowed = false;
    private boolean isInit = false;
    private float paddingTB = 0.0F;
    private float paddingLR = 0.0F;

    public FollowButtonWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dimensions come back in pixels. With the null attribute set passed by the one-argument
        // constructor, both paddings stay 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FollowButtonWidget);
        paddingTB = typedArray.getDimension(R.styleable.FollowButtonWidget_followButtonWidget_paddingTB, 0.0F);
        paddingLR = typedArray.getDimension(R.styleable.FollowButtonWidget_followButtonWidget_paddingLR, 0.0F);
        typedArray.recycle();
    }

    public FollowButtonWidget(Context context) {
        this(context, null);
    }

    /**
     * Always animated. If called before any setFollowed, it builds the children showing the
     * followed state, since isFollowed starts false.
     */
    public void toggle() {
        setFollowed(!isFollowed, true);
    }

    public void setFollowed(boolean followed) {
        setFollowed(followed, false);
    }

    public void setFollowed(boolean isFollowed, boolean animate) {
        if (isInit) {
            // Same state means nothing to switch, and returning here also skips the assignment
            // below.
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
        // Assigned last because showFollowed and showUnFollowed test the previous value to decide
        // whether to move.
        this.isFollowed = isFollowed;
    }

    private void showFollowed(boolean animate) {
        if (!this.isFollowed) {
            if (animate)
                showNext();
            else {
                // Clears any slide left by an earlier animated switch. Calling super skips the
                // overriding showNext, which would install the slide again.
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
        // Going back to the unfollowed child slides in from the left and out to the right, the
        // reverse of showNext.
        setInAnimation(getContext(), R.anim.slide_in_left);
        setOutAnimation(getContext(), R.anim.slide_out_right);
        super.showPrevious();
    }

    @Override
    public void showNext() {
        setInAnimation(getContext(), R.anim.slide_in_right);
        setOutAnimation(getContext(), R.anim.slide_out_left);
        super.showNext();
    }

    private void initChildrenView(boolean followed) {
        // One params instance is shared by both children, each filling the switcher and centred.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        followedView = new TextView(getContext());
        followedView.setText("已关注");
        followedView.setTextColor(0xFFFFFFFF);
        // Plain setTextSize takes scaled pixels, so 12 follows the user's font scale.
        followedView.setTextSize(12);
        followedView.setBackgroundResource(R.drawable.blue_follow_btn_selector);
        followedView.setGravity(Gravity.CENTER);
        followedView.setPadding((int) paddingLR, (int) paddingTB, (int) paddingLR, (int) paddingTB);
        followedView.setLayoutParams(params);

        unFollowedView = new TextView(getContext());
        unFollowedView.setText("关注");
        unFollowedView.setTextColor(0xFF7ABBFF);
        unFollowedView.setTextSize(12);
        unFollowedView.setBackgroundResource(R.drawable.white_unfollow_btn_selector);
        unFollowedView.setGravity(Gravity.CENTER);
        unFollowedView.setPadding((int) paddingLR, (int) paddingTB, (int) paddingLR, (int) paddingTB);
        unFollowedView.setLayoutParams(params);

        addView(unFollowedView);
        addView(followedView);
        // The starting child appears without playing its in-animation.
        setAnimateFirstView(false);
        // followedView was added second, so true selects index 1. For example, a first
        // setFollowed(true) shows 已关注 at once.
        setDisplayedChild(followed ? 1 : 0);
    }
}
