/*
 * DialogFragment for editing one text value, with a title, a hint, a length counter and
 * cancel/submit buttons that report to one listener. Each setter stores its value and applies it
 * only if the bound view already exists, so setters work before and after the view is created.
 * onViewCreated binds the views, wires the buttons, then replays the stored length, hint, title
 * and content. Neither button dismisses the dialog here.
 */
package com.nornerel.music.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nornerel.music.R;

/**
 * edit info dialog
 */

public class EditInfoDialog extends DialogFragment {

    /**
     * Filled by ButterKnife.bind in onViewCreated and set back to null by unbind in onDestroyView;
     * setters skip them while null.
     */
    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.dialog_info_editor)
    EditText dialogInfoEditor;
    @BindView(R.id.dialog_info_length_tips)
    TextView dialogInfoLengthTips;
    @BindView(R.id.dialog_cancel)
    TextView dialogCancel;
    @BindView(R.id.dialog_submit)
    TextView dialogSubmit;
    private OnEditInfoActionInterface onEditInfoActionInterface;
    private String title;
    /**
     * Stays 0 until setDialogInfoLength is called.
     */
    private int maxCount;
    private String hint;
    private String content;
    private Unbinder unbinder;

    public interface OnEditInfoActionInterface {
        void onCancel();

        void onSubmit(String result);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FragmentDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_layout_edit_info, container);
    }

    public void setDialogTitle(String title) {
        this.title = title;
        // A null or empty title is still stored but leaves the shown text unchanged; setEditHint
        // treats the hint the same way.
        if (!TextUtils.isEmpty(title)) {
            if (dialogTitle != null) {
                dialogTitle.setText(title);
            }
        }
    }

    public void setEditHint(String hint) {
        this.hint = hint;
        if (!TextUtils.isEmpty(hint)) {
            if (dialogInfoEditor != null) {
                dialogInfoEditor.setHint(hint);
            }
        }
    }

    public void setContent(String content) {
        this.content = content;
        // Unlike title and hint, content is applied even when empty or null.
        if (dialogInfoEditor != null) {
            dialogInfoEditor.setText(content);
        }
    }

    /**
     * Example: maxCount 20 shows "0/20", typing "hello" shows "5/20", and the filter blocks a 21st
     * character. If maxCount was never set, the replay in onViewCreated applies 0, which allows no
     * input.
     */
    public void setDialogInfoLength(final int maxCount) {
        this.maxCount = maxCount;
        if (dialogInfoLengthTips != null) {
            // The counter starts at 0 whatever the editor holds; the watcher corrects it on the
            // next text change.
            dialogInfoLengthTips.setText(String.format("%d/%d", 0, maxCount));
            if (dialogInfoEditor != null) {
                dialogInfoEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
            }
            dialogInfoEditor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int length = TextUtils.isEmpty(s) ? 0 : s.length();
                    dialogInfoLengthTips.setText(String.format("%d/%d", length, maxCount));

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because the lines below use the bound buttons.
        unbinder = ButterKnife.bind(this, view);

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditInfoActionInterface != null) {
                    onEditInfoActionInterface.onCancel();
                }
            }
        });

        dialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditInfoActionInterface != null) {
                    // The editor text is sent exactly as typed, without trimming.
                    onEditInfoActionInterface.onSubmit(dialogInfoEditor.getText().toString());
                }
            }
        });
        // Length runs before setContent, so its watcher already exists when the content is
        // inserted and the counter shows the content's length.
        setDialogInfoLength(maxCount);
        setEditHint(hint);
        setDialogTitle(title);
        setContent(content);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the view fields are null, so later setter calls only store their values.
        unbinder.unbind();
    }

    public void setOnEditInfoActionInterface(OnEditInfoActionInterface onEditInfoActionInterface) {
        this.onEditInfoActionInterface = onEditInfoActionInterface;
    }
}
