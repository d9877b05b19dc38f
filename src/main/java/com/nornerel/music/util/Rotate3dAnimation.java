/*
 * Each frame builds the view's matrix from a Camera: the angle is interpolated, the Camera is
 * pushed along Z and rotated, and the result is shifted so the turn is about the given centre.
 * initialize creates the Camera, so it must run before applyTransformation, which is the order the
 * Animation framework uses.
 */
package com.nornerel.music.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view around the X, Y or Z axis through its centre, with an optional push along Z that
 * grows (reverse true) or shrinks over the run, after the 3D rotation of the platform samples.
 */
public class Rotate3dAnimation extends Animation {

    public static final int ROTATE_X_AXIS = 0;
    public static final int ROTATE_Y_AXIS = 1;
    public static final int ROTATE_Z_AXIS = 2;

    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private final int mRotateAxis;
    private final boolean mReverse;
    private Camera mCamera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                             float depthZ, int rotateAxis, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mRotateAxis = rotateAxis;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The angle moves linearly between the bounds: from 0 to 90 at interpolatedTime 0.5 gives
        // 45 degrees.
        float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
        Matrix matrix = t.getMatrix();
        // Calling save here and restore after getMatrix keeps each frame's translation and
        // rotation from adding up on the Camera.
        mCamera.save();
        if (mReverse) {
            mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
        } else {
            mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
        }
        switch (mRotateAxis) {
            case ROTATE_X_AXIS:
                mCamera.rotateX(degrees);
                break;
            case ROTATE_Y_AXIS:
                mCamera.rotateY(degrees);
                break;
            // Any axis value other than 0 or 1 rotates about Z.
            default:
                mCamera.rotateZ(degrees);
                break;
        }
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // Moving the centre to the origin before the rotation and back after it makes the turn
        // happen about (mCenterX, mCenterY) rather than the view's top-left corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
