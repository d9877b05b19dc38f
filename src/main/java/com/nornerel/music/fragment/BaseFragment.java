/*
 * Support Fragment base that keeps the inflater and the view returned by Fragment.onCreateView in
 * protected fields for subclasses, and implements View.OnClickListener with a handler that does
 * nothing.
 */
package com.nornerel.music.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment implements View.OnClickListener {

    protected LayoutInflater layoutInflater;
    protected View baseView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;
        baseView = super.onCreateView(inflater, container, savedInstanceState);
        return baseView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
    /**
     * Returns 0 unless a subclass overrides it.
     */
    protected int getLayoutId() {
        return 0;
    }
}
