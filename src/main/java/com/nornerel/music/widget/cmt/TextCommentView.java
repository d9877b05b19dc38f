/*
 * Text comment input built from an inflated layout, with a FitEditText plus submit and cancel
 * buttons that all report through one OnCommentActionListener. The character limit comes from the
 * textCommentView_maxTextCount attribute (default 50) and is handed to the edit text, and input
 * that reaches the limit triggers onTips. An optional reply name is set as fixed text in the edit
 * text, and clearText removes it again.
 */
package com.nornerel.music.widget.cmt;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.view.fittext.FitEditText;

public class TextCommentView extends LinearLayout {

    private int maxTextCount;
    private Context mContext;
    private TextView mCancelBtn;
    private TextView mSubmitBtn;
    private FitEditText mEditText;
    private String atUserName;

    private OnCommentActionListener onCommentActionListener;

    public TextCommentView(Context context) {
        this(context, null);
    }

    public TextCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextCommentView);
        maxTextCount = array.getInteger(R.styleable.TextCommentView_textCommentView_maxTextCount, 50);
        array.recycle();

        mContext = context;
        initWidget();
    }

    private void initWidget() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.widget_text_comment_view, null);

        removeAllViews();
        // Fills the screen width and a fixed height of 156dp; e.g. at density 3.0 the height is
        // 468 px.
        addView(view, new LayoutParams(
                getResources().getDisplayMetrics().widthPixels, (int) (156f
                * getResources().getDisplayMetrics().density)));

        mEditText = (FitEditText) view.findViewById(R.id.widget_cmt_input);
        mSubmitBtn = (TextView) view.findViewById(R.id.widget_cmt_submit);
        mCancelBtn = (TextView) view.findViewById(R.id.widget_cmt_cancel);

        // Must run after mEditText is looked up, since setMaxTextCount writes the limit into it.
        setMaxTextCount(maxTextCount);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Fires on every change while the length minus getFixLength() is at or above the
                // limit, deletions included; with a limit of 50 and a fix length of 0, the 50th
                // character triggers the first tip.
                if ((s.length() - mEditText.getFixLength()) >= maxTextCount
                        && onCommentActionListener != null) {
                    onCommentActionListener.onTips("最多只能输入" + maxTextCount + "个字");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSubmitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentActionListener != null) {
                    onCommentActionListener.onTextSubmit(getText());
                }
            }
        });

        mCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is cleared before onCancel, so a listener that saves drafts on cancel
                // sees empty text.
                clearText();
                if (onCommentActionListener != null) {
                    onCommentActionListener.onCancel();
                }
            }
        });
    }

    public int getMaxTextCount() {
        return maxTextCount;
    }

    public void setMaxTextCount(int maxTextCount) {
        this.maxTextCount = maxTextCount;
        // Kept in the field for the tip check, and also handed to the edit text.
        mEditText.setMaxCount(maxTextCount);
    }

    public void setAtUserName(String atUserName) {
        this.atUserName = atUserName;
        if (!TextUtils.isEmpty(atUserName)) {
            // The reply prefix is formatted from the name; an empty or null name clears the edit
            // text instead, and clearText relies on this to drop the prefix.
            mEditText.setFixedText(String.format("回复 %s：", atUserName), 3);
        } else {
            mEditText.clearText();
        }
    }

    /**
     * 设置评论动作监听器
     *
     * @param onCommentActionListener 监听器
     */
    public void setOnCommentActionListener(OnCommentActionListener onCommentActionListener) {
        this.onCommentActionListener = onCommentActionListener;
    }

    /**
     * 设置默认文字
     *
     * @param defaultText 默认文字
     */
    public void setDefaultText(String defaultText) {
        if (mEditText != null && !TextUtils.isEmpty(defaultText)) {
            // Appends rather than replaces, so a second call adds to the text already there; the
            // cursor then moves to the end so typing continues after the restored text.
            mEditText.append(defaultText);
            mEditText.setSelection(mEditText.length());
        } else {
            mEditText.append("");
        }
    }

    /**
     * 清除输入框
     */
    public void clearText() {
        if (mEditText != null) {
            mEditText.setText(null);
            setAtUserName(null);
        }
    }

    /**
     * 返回输入框文本
     *
     * @return 文本
     */
    public String getText() {
        if (mEditText != null) {
            // Null comes back only if the edit text is absent.
            return mEditText.getTextContent();
        }
        return null;
    }

    public View getFocusedView() {
        // Exposes the edit text so that owners can move focus and show or hide the keyboard for
        // it.
        return mEditText;
    }

    public void setCancelText(String cancelText) {
        if (mCancelBtn != null) {
            mCancelBtn.setText(cancelText);
        }
    }
}
