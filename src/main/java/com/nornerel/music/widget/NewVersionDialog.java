/*
 * An update-notice dialog that reuses the message dialog's listener but inflates its own layout.
 * It fills a title and up to five content lines, each in a fixed slot. A confirm view reports
 * index 1 to the listener and first sets a flag that isTouchBlank exposes. An exit image reports
 * index 0. This onViewCreated replaces the parent's and does not call it, so the inherited title,
 * content and button fields are not looked up here.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.util.StringUtils;

import java.util.List;

public class NewVersionDialog extends MessageDialog {
    TextView mTitle;
    /**
     * These are the content slots in display order: list element i is written into the view with
     * id id[i].
     */
    private int[] id = {R.id.yi_dialog_message_content1, R.id.yi_dialog_message_content2,
            R.id.yi_dialog_message_content3, R.id.yi_dialog_message_content4,
            R.id.yi_dialog_message_content5};

    //记录用户是否点击了立即更新
    boolean isTouchBlank;

    public NewVersionDialog(Context context) {
        super(context);
    }

    public NewVersionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup layoutWrapper) {
        return inflater.inflate(R.layout.dialog_message_new_version, layoutWrapper);
    }

    /**
     * 设置版本标题
     */
    public void setMessageTitle(String title) {
        // This overload takes a String, so it wins over the inherited CharSequence version for
        // String arguments. It needs onViewCreated to have set mTitle first.
        mTitle.setText(title);
    }

    /**
     * 设置版本内容
     */
    public void setMessageContent(List<String> list) {
        // An empty entry hides its slot and other entries show their text. Slots past the list's
        // size are left as they were. A list with more than five entries runs past id; the
        // exception is swallowed here, so the first five are kept and the rest are skipped. A null
        // list ends in the same catch.
        try {
            for (int i = 0; i < list.size(); i++) {
                TextView textView = (TextView) findViewById(id[i]);
                if (StringUtils.isEmpty((list.get(i)))) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(list.get(i));
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onViewCreated(View view) {
        mTitle = (TextView) findViewById(R.id.yi_dialog_message_title);
        ((TextView) findViewById(R.id.yi_dialog_message_ok))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is set before the listener runs, so the listener can already
                        // read isTouchBlank as true.
                        isTouchBlank = true;
                        if (mOnMessageActionClickListener != null) {
                            mOnMessageActionClickListener.onMessageActionClicked(NewVersionDialog.this, mActionButton1, 1);
                        }
                    }
                });
        ((ImageView) findViewById(R.id.yi_dialog_message_exit))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The exit image reports index 0 and leaves isTouchBlank untouched.
                        if (mOnMessageActionClickListener != null) {
                            mOnMessageActionClickListener.onMessageActionClicked(NewVersionDialog.this, mActionButton1, 0);
                        }
                    }
                });
    }

    public boolean isTouchBlank() {
        return isTouchBlank;
    }
}
