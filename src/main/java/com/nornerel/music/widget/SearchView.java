/*
 * A search bar that slides its text field from a computed offset to its laid-out position when
 * focused, dims the content below with a fading overlay, and slides back on cancel. Construction
 * reads two boolean attributes, then inflates the views, builds the two animators and wires the
 * listeners. That order matters because the animators use the offset computed during inflation and
 * the listeners use both. Focus changes, the editor action, the clear button and taps on the
 * overlay drive focus, cancel and clear, which report to a SearchListener. When holdState is set,
 * the field is not cancelled after a search, and the loading, empty and error methods show a
 * SearchEmptyView in place of the overlay.
 */
package com.nornerel.music.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.Logger;

/**
 * 搜索控件
 */
public class SearchView extends FrameLayout {

	private static final String TAG = "SearchView";

	private Context mContext;

	private EditText editText;
	private ImageView clearBtn;
	private View placeHolder;
	private SearchEmptyView emptyView;

	private ValueAnimator placeHolderAnimator;
	private ValueAnimator searchBarAnimator;

	// 是否保持搜索中
	private boolean holdState = false;

	/**
	 * 是否启动时即时获取焦点
	 */
	private boolean launchFocus = false;

	private float translateX;

	private SearchListener searchListener;

	public SearchView(Context context) {
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SearchView);
		this.launchFocus = a.getBoolean(10,
				false);
		this.holdState = a.getBoolean(8, false);
		a.recycle();
		initWidget();
		initAnimation();
		initAction();
		// requestFocus fires the focus listener, which runs focus() and its animations; a view
		// that is not visible skips this.
		if (getVisibility() == VISIBLE && launchFocus) {
			editText.requestFocus();
		}
	}

	private void initWidget() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.widget_search_view, null);
		removeAllViews();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(view, lp);

		DisplayMetrics display = getResources().getDisplayMetrics();
		// Integer half of the screen width less 78 dp in pixels; for example, a 1080 px wide
		// screen at density 3 gives 540 - 234 = 306 px, which is the field's starting offset and
		// the animator's start value.
		translateX = display.widthPixels / 2 - 78 * display.density;

		editText = (EditText) view.findViewById(R.id.widget_edit_view);
		editText.setTranslationX(translateX);

		clearBtn = (ImageView) view.findViewById(R.id.widget_search_clear_btn);

		placeHolder = view.findViewById(R.id.widget_place_holder);
		// Stays hidden until focus() shows it; after that the overlay animator keeps its
		// visibility in step with its alpha.
		placeHolder.setVisibility(View.GONE);

		emptyView = (SearchEmptyView) view.findViewById(R.id.widget_empty);
		emptyView.setVisibility(View.GONE);
	}

	private void initAnimation() {

		searchBarAnimator = new ValueAnimator();
		searchBarAnimator.setRepeatMode(ValueAnimator.REVERSE);
		searchBarAnimator.setRepeatCount(0);
		searchBarAnimator.setDuration(300);
		// Runs from the offset to 0, so start() slides the field to its laid-out position and
		// reverse() slides it back.
		searchBarAnimator.setFloatValues(translateX, 0);
		searchBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float translateX = (Float) animation.getAnimatedValue();
				editText.setTranslationX(translateX);
			}
		});

		placeHolderAnimator = new ValueAnimator();
		placeHolderAnimator.setRepeatMode(ValueAnimator.REVERSE);
		placeHolderAnimator.setRepeatCount(0);
		placeHolderAnimator.setDuration(100);
		// Alpha 0 to 32 out of 255 on black: start() fades the overlay in, and reverse() fades it
		// out and hides it once the value reaches 0.
		placeHolderAnimator.setIntValues(0, 32);
		placeHolderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int alpha = (Integer) animation.getAnimatedValue();
				Logger.i(TAG, String.format("onAnimationUpdate::%d", alpha));
				placeHolder.setVisibility(alpha > 0 ? View.VISIBLE : View.GONE);
				if (alpha <= 32 && alpha > 0) {
					placeHolder.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
				}
			}
		});
		placeHolderAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			// After either direction finishes, the keyboard follows the field's focus: it is shown
			// after focus() and hidden after cancel().
			@Override
			public void onAnimationEnd(Animator animation) {
				if (editText.hasFocus()) {
					InputMethodUtils.showMethod(mContext, editText);
				} else {
					InputMethodUtils.hideMethod(mContext, editText);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

	}

	private void initAction() {
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Accepts the IME search action, IME_NULL or an enter key event; returning true
				// consumes the action.
				if (actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					if (null != searchListener) {
						searchListener.onStartSearch(editText.getText()
								.toString());
						// 隐藏
						InputMethodUtils.hideMethod(getContext(), editText);
					}
					// 取消当前状态
					if (!holdState) {
						cancel();
					}
					return true;
				}
				return false;
			}
		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This also fires after clear() empties the text, so the button hides itself.
				clearBtn.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Gaining focus by touch runs the same path as calling focus(); losing it cancels unless
		// holdState is set.
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Logger.i(TAG, "focus changed");
				if (hasFocus) {
					focus();
				} else {
					if (!holdState) {
						cancel();
					}
				}
			}
		});
		clearBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clear();
			}
		});
		placeHolder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.i(TAG, "click cancel");
				cancel();
			}
		});
	}

	/**
	 * startLoading, stopLoading, showEmpty and showError do nothing unless holdState is set; each
	 * state they show hides the overlay so the empty view replaces it.
	 */
	public void startLoading() {
		if (holdState && null != emptyView) {
			if (null != placeHolder) {
				placeHolder.setVisibility(GONE);
			}
			emptyView.startLoading();
			emptyView.setVisibility(VISIBLE);
		}
	}

	public void stopLoading() {
		if (holdState && null != emptyView) {
			emptyView.stopLoading();
		}
	}

	public void showEmpty() {
		if (holdState && null != emptyView) {
			if (null != placeHolder) {
				placeHolder.setVisibility(GONE);
			}
			emptyView.showEmpty();
			emptyView.setVisibility(VISIBLE);
		}
	}

	public void showError(final SearchCallback callback) {
		if (holdState && null != emptyView) {
			if (null != placeHolder) {
				placeHolder.setVisibility(GONE);
			}
			emptyView.showError();
			emptyView.setVisibility(VISIBLE);
			// A null callback leaves any click listener set by an earlier call in place.
			if (null != callback) {
				// The reload waits for a tap on the error state.
				emptyView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						callback.reload();
					}
				});
			}
		}
	}

	public void cancel() {
		if (editText.hasFocus() && !holdState) {
			// The focus listener runs cancel once the field has lost focus.
			editText.clearFocus();
			return;
		}
		// Reached when the field had no focus, or when holdState is set; in that case the focus
		// listener skips cancel, so the work is done here.
		editText.clearFocus();
		Logger.i(TAG, "cancel");
		// The field slides back only when it is empty, so typed text keeps it in its laid-out
		// position.
		if (TextUtils.isEmpty(editText.getText())
				&& !searchBarAnimator.isRunning()) {
			searchBarAnimator.reverse();
		}
		if (!placeHolderAnimator.isRunning()) {
			placeHolderAnimator.reverse();
		}
		if (null != searchListener) {
			searchListener.onSearchCancel();
		}
	}

	/**
	 * The overlay animator is not restarted while it is already running.
	 */
	public void focus() {
		editText.requestFocus();
		Logger.i(TAG, "focus");
		placeHolder.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(editText.getText())
				|| !editText.hasFocus() && !searchBarAnimator.isRunning()) {
			searchBarAnimator.start();
		}
		if (!placeHolderAnimator.isRunning()) {
			placeHolderAnimator.start();
		}

	}

	/**
	 * Takes focus first, which runs focus() through the listener when the field was not focused.
	 */
	public void clear() {
		editText.requestFocus();
		if (!TextUtils.isEmpty(editText.getText())) {
			editText.setText(null);
		}
	}

	public void setHint(String hint) {
		if (null != editText) {
			editText.setHint(hint);
		}
	}

	public void setInputType(int inputType) {
		if (null != editText) {
			editText.setInputType(inputType);
		}
	}

	/**
	 * Returns null only when the field was not found in the layout.
	 */
	public String getText() {
		if (null != editText) {
			return editText.getText().toString();
		}
		return null;
	}

	public void setSearchListener(SearchListener searchListener) {
		this.searchListener = searchListener;
	}

	/**
	 * 搜索监听
	 */
	public interface SearchListener {
		public void onStartSearch(String text);

		public void onSearchCancel();
	}

	/**
	 * 搜索结果回调
	 */
	public interface SearchCallback {
		public void reload();
	}

}
