/*
 * A Parcelable value that names a fragment class by its string name and carries its argument
 * Bundle, the display flags, a request code and a result (a code and an Intent) filled in later.
 * writeToParcel and the Parcel constructor write and read the same fields in the same order with
 * the same types. If the two disagree, every later field is read from the wrong bytes. CREATOR
 * rebuilds the object from a parcel, and deserialization takes it back out of an intent under
 * EXTRA_KEY.
 */
package com.nornerel.music.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.nornerel.music.R;

/**
 * Describes one screen hosted by ReuseActivity: the fragment class, its arguments, how the host
 * shows it (title bar, status bar, swipe-back, loading page, animations) and the result it hands
 * back. It travels in the launch intent (see ReuseActivityHelper) and in the saved state.
 */
public class FragmentParameter implements Parcelable {

    /**
     * The extras key this parameter is put under in an intent; deserialization reads the same key.
     */
    static final String EXTRA_KEY = "reuse.fragment_parameter";

    /**
     * Request and result code meaning "none".
     */
    static final int NONE = -9991;

    /**
     * Holds the name from Class.getName, so a nested class gives Outer$Inner.
     */
    private String fragmentClassName;

    private Bundle params;

    /**
     * Defaults: only fitStatusBar starts true; every other flag starts false.
     */
    private boolean actionBarVisible = false;

    private boolean fitStatusBar = true;

    private boolean enableSwipeBack = false;

    private boolean prepareLoading = false;

    private boolean singleInstance = false;

    private int requestCode = NONE;

    /**
     * Public, and also reached through getResultCode and setResultCode; it stays NONE until a
     * result is set.
     */
    public int mResultCode = NONE;

    private Intent resultParams;

    /**
     * Enter, exit (on open) and enter, exit (on finish) animations of the host activity.
     */
    public int[] mAnimationDefaultRes = new int[]{R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit,
            R.anim.fragment_slide_right_back_in, R.anim.fragment_slide_left_back_out};

    public FragmentParameter(Class<?> fragmentClass) {
        this(fragmentClass, null);
    }

    public FragmentParameter(Class<?> fragmentClass, Bundle params) {
        // A null fragmentClass throws NullPointerException here; params may be null.
        this.fragmentClassName = fragmentClass.getName();
        this.params = params;
    }

    protected FragmentParameter(Parcel in) {
        fragmentClassName = in.readString();
        // Read with this class's loader so that Parcelable values inside the Bundle can be
        // rebuilt.
        params = in.readBundle(getClass().getClassLoader());
        // Each boolean travels as one byte, 1 for true and 0 for false.
        actionBarVisible = in.readByte() != 0;
        fitStatusBar = in.readByte() != 0;
        enableSwipeBack = in.readByte() != 0;
        prepareLoading = in.readByte() != 0;
        singleInstance = in.readByte() != 0;
        requestCode = in.readInt();
        mResultCode = in.readInt();
        // writeParcelable marks a null Intent, so this reads back null for it.
        resultParams = in.readParcelable(Intent.class.getClassLoader());
        // Replaces the default animation set with the one that was written.
        mAnimationDefaultRes = in.createIntArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: string, bundle, five flag bytes, two ints, intent, int array, matching the Parcel
        // constructor entry for entry.
        dest.writeString(fragmentClassName);
        dest.writeBundle(params);
        dest.writeByte((byte) (actionBarVisible ? 1 : 0));
        dest.writeByte((byte) (fitStatusBar ? 1 : 0));
        dest.writeByte((byte) (enableSwipeBack ? 1 : 0));
        dest.writeByte((byte) (prepareLoading ? 1 : 0));
        dest.writeByte((byte) (singleInstance ? 1 : 0));
        dest.writeInt(requestCode);
        dest.writeInt(mResultCode);
        dest.writeParcelable(resultParams, flags);
        dest.writeIntArray(mAnimationDefaultRes);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried in the contents.
        return 0;
    }

    public static final Creator<FragmentParameter> CREATOR = new Creator<FragmentParameter>() {
        @Override
        public FragmentParameter createFromParcel(Parcel in) {
            return new FragmentParameter(in);
        }

        @Override
        public FragmentParameter[] newArray(int size) {
            return new FragmentParameter[size];
        }
    };

    /**
     * The parameter carried by a launch intent, or null when it carries none.
     */
    public static FragmentParameter deserialization(Intent intent) {
        // A null intent gives null instead of throwing.
        if (intent == null) {
            return null;
        }
        // Null also when the intent has no extra under EXTRA_KEY.
        return intent.getParcelableExtra(EXTRA_KEY);
    }

    public String getFragmentClassName() {
        return fragmentClassName;
    }

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public boolean isActionBarVisible() {
        return actionBarVisible;
    }

    public void setActionBarVisible(boolean actionBarVisible) {
        this.actionBarVisible = actionBarVisible;
    }

    public boolean isFitStatusBar() {
        return fitStatusBar;
    }

    public void setFitStatusBar(boolean fitStatusBar) {
        this.fitStatusBar = fitStatusBar;
    }

    public boolean isEnableSwipeBack() {
        return enableSwipeBack;
    }

    public void setEnableSwipeBack(boolean enableSwipeBack) {
        this.enableSwipeBack = enableSwipeBack;
    }

    public boolean isPrepareLoading() {
        return prepareLoading;
    }

    public void setPrepareLoading(boolean prepareLoading) {
        this.prepareLoading = prepareLoading;
    }

    /**
     * A single-instance screen is not opened a second time while it is open.
     */
    public boolean isSingleInstance() {
        return singleInstance;
    }

    public void setSingleInstance(boolean singleInstance) {
        this.singleInstance = singleInstance;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    public Intent getResultParams() {
        return resultParams;
    }

    public void setResultParams(Intent resultParams) {
        this.resultParams = resultParams;
    }

    public void setAnimationRes(int[] animationRes) {
        // Stored as given without a copy; a null array is written to the parcel as null and read
        // back as null.
        this.mAnimationDefaultRes = animationRes;
    }
}
