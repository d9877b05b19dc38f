/*
 * Shows a text comment input in a dialog window for the item whose Integer id is held in data,
 * optionally addressed to a user given through setAtUser. The TextCommentView reports its actions
 * back through OnCommentActionListener. Non-blank text is trimmed and sent to OnActionCallback
 * with the at-user id, blank text shows a tip, and cancel dismisses the dialog. The keyboard is
 * raised in onStart for the focused input.
 */
package com.nornerel.music.fragment.course.view;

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

public class LessonCommentDialog extends BaseInfoWindow<Integer> implements OnCommentActionListener {

	@BindView(R.id.dialog_comment)
	TextCommentView commentView;

	private OnActionCallback onActionCallback;
	private int atUserId;
	private String atUserName;

	@Override
	public int getContentView() {
		return R.layout.dialog_lesson_comment;
	}

	@Override
	protected boolean isCanceledOnTouchOutside() {
		return true;
	}

	@Override
	public void initWidgets() {
		// The input is set up only when data is non-null; setAtUser must be called before this for
		// the at-name to appear.
		if (null != commentView && null != data) {
			commentView.setDefaultText(null);
			if (!TextUtils.isEmpty(atUserName)) {
				commentView.setAtUserName(atUserName);
			}
			commentView.setOnCommentActionListener(this);
		}
	}

	public void setAtUser(int userId, String userName) {
		this.atUserId = userId;
		this.atUserName = userName;
	}

	@Override
	public void onTips(String tips) {
		// Tips appear only while the dialog is visible.
		if (isVisible()) {
			Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancel() {
		dismissAllowingStateLoss();
	}

	@Override
	public void onTextSubmit(String text) {
		// 判断是否为空
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
			onTips("内容不能为空");
		} else {
			if (null != onActionCallback) {
				// atUserId stays 0 unless setAtUser was called.
				onActionCallback.onCommentSubmit(text.trim(), atUserId);
			}
		}
	}

	@Override
	public void onAudioSubmit(String url, long duration) {
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void dismissAllowingStateLoss() {
		super.dismissAllowingStateLoss();
	}

	private void saveCommentCache() {
		if (isVisible() && null != commentView && !TextUtils.isEmpty(commentView.getText().trim())) {
			try {
				Cache.getInstance().saveCommentCache(getContext(), data.intValue(), commentView.getText().toString().trim(),
						"live");
			} catch (CacheException e) {
				// ignore
			}
		}
	}

	@Override
	protected int getWindowHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The height is 156 dp in pixels; at density 2.0 that is 312.
		return (int) (dm.density * 156);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (commentView != null) {
			InputMethodUtils.showMethod(getContext(), commentView.getFocusedView());
		}
	}

	public void setOnActionCallback(OnActionCallback onActionCallback) {
		this.onActionCallback = onActionCallback;
	}

	public interface OnActionCallback {
		void onCommentSubmit(String content, int atUserId);
	}
}
