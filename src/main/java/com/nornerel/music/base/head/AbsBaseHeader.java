/*
 * Extends the base header with a typed response slot and a load listener. Subclasses fill
 * mHeadInfoResponse from bindingData, and getHeadResponse and getHeaderData both return that same
 * field. The resume, pause and key hooks do nothing by default, and onKeyDown returns false so the
 * key is not consumed.
 */
package com.nornerel.music.base.head;

import android.view.KeyEvent;

public abstract class AbsBaseHeader<RESPONSE> extends BaseHeader {
    /**
     * Null until a subclass assigns it; nothing here sets it.
     */
    protected RESPONSE mHeadInfoResponse;
    protected OnHeaderLoadListener mOnHeaderLoadListener;

    public RESPONSE getHeadResponse() {
        return mHeadInfoResponse;
    }

    public void setOnHeaderLoadListener(OnHeaderLoadListener onHeaderLoadListener) {
        this.mOnHeaderLoadListener = onHeaderLoadListener;
    }

    public interface OnHeaderLoadListener {
        void onHeaderSuccess();
    }

    /**
     * 准备头部数据
     */
    public abstract void bindingData(RESPONSE response);

    /**
     * headeview 获取View 的数据
     *
     * @return
     */
    public RESPONSE getHeaderData() {
        return mHeadInfoResponse;
    }


    /**
     * Fragment
     * on resume must notify header
     */
    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * 拦截按键事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
