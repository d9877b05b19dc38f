/*
 * A RadioButton whose checked state can change only through setChecked(checked, true). A tap
 * passes through toggle, where its own OnClickListener can veto the change by returning true.
 * Otherwise the tap always checks the button and never unchecks it. This OnClickListener is a
 * separate nested interface, so setOnClickListener overloads the View method rather than replacing
 * it.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class FlatRadioButton extends RadioButton{
	
	public FlatRadioButton(Context context) {
		super(context);
	}

	public FlatRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlatRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void toggle() {
		// 监听器返回true时拦截切换
		if(onClickListener!=null){
			if(onClickListener.onClick()){
				return;
			}
		}
		// super.toggle() would go through setChecked(boolean), which is ignored; like a radio
		// button, a tap only checks.
		setChecked(true, true);
	}
	
	public void setChecked(boolean checked) {
		// Any caller that uses the one-argument form, including the framework, cannot change the
		// state; only a forced call does.
		setChecked(checked, false);
	}
	
	public void setChecked(boolean checked, boolean bForceSelection) {
		if(bForceSelection) {
			super.setChecked(checked);
		}
	}
	
	private OnClickListener onClickListener;
	
	/**
	 * 在RadioButton切换前回调，返回true则拦截切换
	 */
	public interface OnClickListener {
		public boolean onClick();
	}
	
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
