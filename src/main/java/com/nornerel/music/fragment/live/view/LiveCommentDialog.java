/*
 * Bottom comment window for a live event, keyed by the Integer in data, that restores an unsent
 * draft when opened and saves it when closed. initWidgets fills the TextCommentView from the
 * comment cache and registers this dialog as its action listener, so the view calls back into
 * onTextSubmit, onCancel and onTips. A valid submission is passed to the OnActionCallback set by
 * the host. Both dismiss paths store the trimmed text under the same data key and "live" tag
 * before closing, and onStart raises the input method on the comment field.
 */
package com.nornerel.music.fragment.live.view;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.widget.cmt.OnCommentActionListener;
import com.nornerel.music.widget.cmt.TextCommentView;

public class LiveCommentDialog extends BaseInfoWindow<Integer>
        implements OnCommentActionListener {
    @BindView(R.id.dialog_comment)
    TextCommentView commentView;

    @Override
    public int getContentView() {
        return R.layout.dialog_live_comment;
    }

    @Override
    public void initWidgets() {
        // Both the bound view and the key are needed; without data there is no cache slot to read,
        // and the listener is not registered either.
        if(commentView != null && data != null) {
            String comment = null;
            try {
                comment = Cache.getInstance().getCommentCache(getContext(),
                        data, "live");
            } catch (CacheException e) {
                e.printStackTrace();
            }
            // A cache failure is only logged, and comment is then passed on as null.
            commentView.setDefaultText(comment);
            commentView.setOnCommentActionListener(this);
        }
    }

    @Override
    public void onTips(String tips) {
        // Tips are dropped once the dialog is no longer visible, so late callbacks from the view
        // don't show toasts after closing.
        if(isVisible())
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onTextSubmit(String text) {
        // Null, empty and whitespace-only text are rejected with a tip; only trimmed text reaches
        // the callback, e.g. "  hi " is sent as "hi".
        if(TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            onTips("内容不能为空");
            return ;
        }
        if(onActionCallback != null)
            onActionCallback.onCommentSubmit(text.trim());
    }

    @Override
    public void onAudioSubmit(String url, long length) {
    }

    @Override
    public void dismiss() {
        // Saving runs before super.dismiss because saveCommentCache requires the dialog to still
        // be visible.
        saveCommentCache();
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        saveCommentCache();
        super.dismissAllowingStateLoss();
    }

    /**
     * Writes the draft only when the dialog is visible, the view is bound and the trimmed text is
     * non-empty, so a blank field never overwrites a stored draft; cache errors are ignored.
     */
    private void saveCommentCache() {
        // save comment into cache
        if(isVisible() && commentView != null
                && !TextUtils.isEmpty(commentView.getText().trim()))
            try {
                Cache.getInstance().saveCommentCache(getContext(), data,
                        commentView.getText().toString().trim(),
                        "live");
            } catch (CacheException e) {
            }
    }

    @Override
    protected int getWindowHeight() {
        final DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A fixed height of 156 density-independent units converted to pixels, e.g. 468 px at
        // density 3.
        return (int) (dm.density * 156);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(commentView != null)
            InputMethodUtils.showMethod(getContext(), commentView.getFocusedView());
    }

    public void setOnActionCallback(OnActionCallback callback) {
        this.onActionCallback = callback;
    }

    /**
     * Receives the trimmed comment; while it is null, valid submissions are discarded.
     */
    private OnActionCallback onActionCallback;

    public interface OnActionCallback {
        void onCommentSubmit(String comment);
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }
}
