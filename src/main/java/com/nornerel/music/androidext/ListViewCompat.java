/*
 * On each touch-down, looks up the list item under the finger and remembers the SlideView held by
 * that ChargeAccount item. Every touch event is then forwarded to the remembered SlideView before
 * the normal ListView handling, so one row can react to the whole gesture. Every adapter item must
 * be a ChargeAccount.
 */
package com.nornerel.music.androidext;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nornerel.music.biz.ChargeAccount;

/**
 * <p/>
 * ListView组件
 */
public class ListViewCompat extends ListView {
    /**
     * Kept across gestures; a touch-down over no row leaves the previous view in place.
     */
    private SlideView focusedItemView;
    private static final String TAG = "ListViewCompat";

    public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewCompat(Context context) {
        super(context);
    }

    /**
     * The position is an index among the visible child views, not an adapter position; a child
     * that is not a SlideView is only logged.
     */
    public void shrinkListItem(int position) {
        View item = getChildAt(position);

        if (item != null) {
            try {
                ((SlideView) item).shrink();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // Adapter position under the touch point, or INVALID_POSITION when no row is hit.
                int postion = pointToPosition(x, y);
                Log.e(TAG, "postion=" + postion);
                if (postion != AdapterView.INVALID_POSITION) {

                    ChargeAccount data = (ChargeAccount) getItemAtPosition(postion);
                    focusedItemView = data.slideView;
                    Log.e(TAG, "FocusedItemView=" + focusedItemView);
                }
            }
            // Other actions skip the lookup and go straight to forwarding.
            break;


        }

        // Reached for every action, so down, move and up all reach the same row.
        if (focusedItemView != null) {
            focusedItemView.onRequireTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }
}
