/*
 * A confirmation dialog without a title that shows one text and forwards taps on its cancel and
 * submit buttons to an optional OnActionClickListener.
 */
package com.nornerel.music.fragment.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nornerel.music.R;

public class NoTitleConfirmDialog extends DialogFragment {
    /**
     * Holds text set before the view exists; onViewCreated applies it once the views are bound.
     */
    private String content;

    public interface OnActionClickListener{
        void onCancel();
        void onSubmit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog's window is built.
        setStyle(STYLE_NORMAL, R.style.FragmentDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_no_title_confirm, container);
    }

    /**
     * Can be called before or after view creation: it always stores the text and also shows it at
     * once if dialogText is bound.
     */
    public void setContent(String content) {
        this.content = content;
        if(null!=dialogText){
            dialogText.setText(content);
        }
    }

    @BindView(R.id.dialog_text)
    TextView dialogText;
    @BindView(R.id.dialog_cancel)
    TextView dialogCancel;
    @BindView(R.id.dialog_submit)
    TextView dialogSubmit;
    /**
     * Set in onViewCreated and used in onDestroyView, where it nulls the bound views so later
     * setContent calls only store the text.
     */
    Unbinder unbinder;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this,view);
        setContent(content);
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener a tap does nothing, and neither button dismisses the dialog
                // in this class.
                if(null!=onActionClickListener){
                    onActionClickListener.onCancel();
                }
            }
        });
        dialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null!=onActionClickListener){
                    onActionClickListener.onSubmit();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private OnActionClickListener onActionClickListener;

    public OnActionClickListener getOnActionClickListener() {
        return onActionClickListener;
    }

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }
}
