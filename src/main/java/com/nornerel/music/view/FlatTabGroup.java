package com.nornerel.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * Row of FlatRadioButton tabs. A tab changes only through setSelection: a tap first goes to the
 * OnTabClickListener, which may consume it (return true); otherwise the tapped tab is selected.
 * OnTabCheckedListener hears every change of the selected position.
 */
public class FlatTabGroup extends RadioGroup {

    private int selection = -1;
    private OnTabClickListener onTabClickListener;
    private OnTabCheckedListener onTabCheckedListener;

    public FlatTabGroup(Context context) {
        this(context, null);
    }

    public FlatTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FlatRadioButton) {
                final FlatRadioButton tab = (FlatRadioButton) child;
                final int position = getTabIndex(tab);
                if (selection < 0 && tab.isChecked()) {
                    selection = position;
                }
                tab.setOnClickListener(new FlatRadioButton.OnClickListener() {
                    @Override
                    public boolean onClick() {
                        if (onTabClickListener == null || !onTabClickListener.onTabClick(tab, position)) {
                            setSelection(position);
                        }
                        // The button never toggles itself; setSelection has set its state.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Position of a tab among the FlatRadioButton children, or -1.
     */
    private int getTabIndex(View tab) {
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == tab) {
                return index;
            }
            if (child instanceof FlatRadioButton) {
                index++;
            }
        }
        return -1;
    }

    /**
     * Checks the tab at position and unchecks the others. The checked listener is told only when
     * the position differs from the current one.
     */
    public void setSelection(int position) {
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FlatRadioButton) {
                if (index != position) {
                    ((FlatRadioButton) child).setChecked(false, true);
                }
                index++;
            }
        }
        index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FlatRadioButton) {
                if (index == position) {
                    ((FlatRadioButton) child).setChecked(true, true);
                }
                index++;
            }
        }
        if (selection != position) {
            selection = position;
            if (onTabCheckedListener != null) {
                onTabCheckedListener.onChecked(this, position);
            }
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public void setOnTabCheckedListener(OnTabCheckedListener onTabCheckedListener) {
        this.onTabCheckedListener = onTabCheckedListener;
    }

    public interface OnTabClickListener {
        /**
         * Return true to consume the tap, so the group does not select the tab itself.
         */
        boolean onTabClick(FlatRadioButton view, int position);
    }

    public interface OnTabCheckedListener {
        void onChecked(FlatTabGroup group, int position);
    }
}
