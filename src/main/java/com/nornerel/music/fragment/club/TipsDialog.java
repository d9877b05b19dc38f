package com.nornerel.music.fragment.club;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nornerel.music.R;
import com.nornerel.music.base.DialogFragment;

/**
 * Read-only notice with a title and a text, e.g. a task's instructions. Unlike AlertDialog it
 * closes on back, an outside touch or its button, and reports nothing.
 */
public class TipsDialog extends DialogFragment {

    private String title;
    private String content;

    TextView titleView;
    TextView contentView;

    private Unbinder unbinder;

    public TipsDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FragmentDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Same title/content/button layout as AlertDialog.
        return inflater.inflate(R.layout.fragment_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        setCancelable(true);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
        titleView.setText(title);
        contentView.setText(content);
        View submit = view.findViewById(R.id.dialog_submit);
        if (submit != null) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Title and content are applied when the view is created; a dialog already showing keeps its
     * text until it is shown again.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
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
