/*
 * Builds view slide animations. Four factories return 300 ms TranslateAnimation objects that move
 * a view one own height up or down, or back again; they are configured but not started, so the
 * caller applies them. Two paired methods start a 400 ms ease-in-out ValueAnimator at once,
 * driving two views' translationX from one value and keeping the right view one screen width to
 * the right of the left one. The forward method moves the pair left by a screen width and the
 * reverse one brings it back to 0.
 */
package com.nornerel.music.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.nornerel.music.AppStructure;

public class AnimationUtil {

    /**
     * 作用：视图移动到头部
     */
    public static TranslateAnimation moveViewToTop() {
        // Y values are fractions of the view's own height, so 0 to -1 slides it up exactly its
        // height: a 200 px tall view ends 200 px above its layout spot.
        TranslateAnimation positionAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        // With fill enabled before and after, the view shows its start offset before the 300 ms
        // run and keeps its end offset afterward, though only its drawing moves, not its layout
        // position.
        positionAnimation.setDuration(300);
        positionAnimation.setFillEnabled(true);
        positionAnimation.setFillBefore(true);
        positionAnimation.setFillAfter(true);
        return positionAnimation;
    }

    /**
     * 作用：视图从头部移动到原位置
     */
    public static TranslateAnimation moveViewFromTopToLocation() {
        // Inverse of moveViewToTop: starts one own height above and ends at offset 0, so running
        // the two in turn returns the view to where it began.
        TranslateAnimation positionAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        positionAnimation.setDuration(300);
        positionAnimation.setFillEnabled(true);
        positionAnimation.setFillBefore(true);
        positionAnimation.setFillAfter(true);
        return positionAnimation;
    }

    /**
     * 作用：视图移动到底部
     */
    public static TranslateAnimation moveViewToBottom() {
        // Same as moveViewToTop but toward +1, one own height downward.
        TranslateAnimation positionAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        positionAnimation.setDuration(300);
        positionAnimation.setFillEnabled(true);
        positionAnimation.setFillBefore(true);
        positionAnimation.setFillAfter(true);
        return positionAnimation;
    }

    /**
     * 作用：视图从底部移动到原位置
     */
    public static TranslateAnimation moveViewFromBottomToLocation() {
        // Inverse of moveViewToBottom, from one height below back to 0.
        TranslateAnimation positionAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        positionAnimation.setDuration(300);
        positionAnimation.setFillEnabled(true);
        positionAnimation.setFillBefore(true);
        positionAnimation.setFillAfter(true);
        return positionAnimation;
    }

    /**
     * 作用：left 与 right 一起水平移动
     */
    public static void horizontalTranslateAnimator(final View left, final View right) {
        // If either view is missing, nothing is animated and no animator is created.
        if (left == null || right == null) {
            return;
        }

        // Resumes from the current offset only if it is negative; a zero or positive offset
        // restarts at 0. With width 1080, left goes 0 to -1080.
        ValueAnimator mTmpAnimator = ValueAnimator.ofFloat(
                left.getTranslationX() < 0 ? left.getTranslationX() : 0,
                -AppStructure.getInstance().getScreenWidth());
        // Unlike the TranslateAnimation factories, this changes translationX itself, so both views
        // keep their new offsets after the run.
        mTmpAnimator.setTarget(left);
        mTmpAnimator.setDuration(400);
        mTmpAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mTmpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Right stays one screen width to the right of left: with width 1080, left at -1080
                // puts right at 0.
                left.setTranslationX((float)animation.getAnimatedValue());
                // The screen width is read from the AppStructure singleton on every frame rather
                // than once.
                right.setTranslationX(
                        AppStructure.getInstance().getScreenWidth() + (float)animation.getAnimatedValue());
            }
        });
        mTmpAnimator.start();
    }

    public static void reverseHorizontalTranslateAnimator(final View left, final View right) {
        if (left == null || right == null) {
            return;
        }

        // Starts from the current offset when it is negative, otherwise from one full screen width
        // to the left; with width 1080 and left at -500, left goes -500 to 0 and right goes 580 to
        // 1080.
        ValueAnimator mTmpAnimator = ValueAnimator.ofFloat(
                left.getTranslationX() < 0 ? left.getTranslationX() : -AppStructure.getInstance().getScreenWidth(),
                0);
        mTmpAnimator.setTarget(left);
        mTmpAnimator.setDuration(400);
        mTmpAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mTmpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                left.setTranslationX((float)animation.getAnimatedValue());
                right.setTranslationX(
                        AppStructure.getInstance().getScreenWidth() + (float)animation.getAnimatedValue());
            }
        });
        mTmpAnimator.start();
    }

}
