/*
 * An ImageView that sizes itself from one side and a weight ratio. The constructors read the datum
 * side, both weights and a radius from the ViewSizeCalculate attributes. onMeasure then derives
 * the other side from the ratio and hands exact sizes to ImageView's own measuring. With no datum
 * set, or with either weight at 0, measuring passes straight through to ImageView.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nornerel.music.R;

/**
 * 根据自定义属性， 自适应尺寸
 */

public class CalculateSizeImageView extends ImageView {
    private static final String LOG_TAG = "CalculateSizeImageView:";
    private static final boolean DEBUG = false;


    // 以宽度或高度为基准
    private DatumType mDatumType;

    // 宽度站的权重
    private float mWidthWeight = 0f;

    // 高度占的权重
    private float mHeightWeight = 0f;

    // 边角弧度
    public float mRadius = 0f;

    /**
     * With this constructor mDatumType stays null, and only applyAttributeSet assigns it, so the
     * ratio is never applied to a view built this way.
     */
    public CalculateSizeImageView(Context context) {
        super(context);
    }

    public CalculateSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributeSet(context, attrs, 0);
    }

    public CalculateSizeImageView(Context context,
                                  AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributeSet(context, attrs, defStyleAttr);
    }

    private void applyAttributeSet(Context context, AttributeSet attrs, int defStyleAttr) {


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewSizeCalculate, defStyleAttr, 0);
        // This attribute picks the datum: 1 means width, 2 means height. Any other value leaves
        // mDatumType null, which turns resizing off.
        int temp = typedArray.getInt(R.styleable.ViewSizeCalculate_viewSizeCalculate_temp, 0);
        if (temp == 1) {
            mDatumType = DatumType.FROM_WIDTH;
        } else if (temp == 2) {
            mDatumType = DatumType.FROM_HEIGHT;
        }

        // An unset weight stays 0, which also turns resizing off.
        mWidthWeight = typedArray.getFloat(R.styleable.ViewSizeCalculate_viewSizeCalculate_widthWeight, mWidthWeight);
        mHeightWeight = typedArray.getFloat(R.styleable.ViewSizeCalculate_viewSizeCalculate_heightWeight, mHeightWeight);
        mRadius = typedArray.getFloat(R.styleable.ViewSizeCalculate_viewSizeCalculate_radius, mRadius);

        typedArray.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (mDatumType != null && mWidthWeight != 0f && mHeightWeight != 0f) {
            // getDefaultSize(0, spec) gives the spec's size for EXACTLY and AT_MOST and 0 for
            // UNSPECIFIED, so an unbounded datum side makes both sides 0.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            if (mDatumType == DatumType.FROM_WIDTH) {
                // Example: width 300 with weights 4 and 3 gives 300 / 4 * 3 = 225; the cast
                // truncates, so 100 with weights 3 and 2 gives 66.
                height = (int) ((width / mWidthWeight) * mHeightWeight);
            } else {
                width = (int) ((height / mHeightWeight) * mWidthWeight);
            }

            // EXACTLY specs make ImageView keep these sizes instead of fitting them to the
            // drawable.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Both setters only store the weight; the new ratio takes effect on the next measure pass, and
     * a 0 weight turns resizing off.
     */
    public void setHeightWeight(float mHeightWeight) {
        this.mHeightWeight = mHeightWeight;
    }

    public void setWidthWeight(float mWidthWeight) {
        this.mWidthWeight = mWidthWeight;
    }
}
