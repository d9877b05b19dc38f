package com.nornerel.music.fragment.course.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nornerel.music.R;

/**
 * Bottom panel over a lesson or live page (description, outline, comments, replays). Subclasses
 * give the layout and set up their bound views in initWidgets, which runs each time the view is
 * created. data holds the last value passed to bindData and may arrive before the view exists.
 */
public abstract class BaseInfoWindow<T> extends DialogFragment {

    protected T data;

    private Unbinder unbinder;

    public void bindData(T data) {
        this.data = data;
    }

    @LayoutRes
    protected abstract int getContentView();

    protected abstract void initWidgets();

    protected abstract boolean isCanceledOnTouchOutside();

    /**
     * Height of the panel in pixels. By default it fills the screen below a full-width 16:9
     * player, e.g. 1920 - 1080 * 9 / 16 = 1313 on a 1080 x 1920 screen.
     */
    protected int getWindowHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels - dm.widthPixels * 9 / 16;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FragmentDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initWidgets();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) return;
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        Window window = dialog.getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_push);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getWindowHeight());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
