/*
 * Shows dialog_pay_result_query with the FragmentDialog style while an order query runs;
 * setCancelable(false) means the user cannot dismiss it, so its owner must close it.
 */
package com.nornerel.music.fragment.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornerel.music.R;
import com.nornerel.music.base.DialogFragment;

/**
 * Description:查询支付结果提示框
 */
public class PayQueryFragmentDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setStyle(STYLE_NORMAL, R.style.FragmentDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pay_result_query, container);
    }
}
