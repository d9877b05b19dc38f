/*
 * Adapts an RxJava Subscriber to the RequestImpl callbacks. onStart raises the in-flight flag and
 * calls onBefore, and each emitted value goes to onComplete. Either terminal event clears the flag
 * and calls onAfter. Errors are turned into an ApiException by FactoryException before they reach
 * onError(ApiException). A RequestResult whose code is -1 also opens a re-login dialog on the
 * current activity. Subclasses implement the four RequestImpl methods and can poll isRequest.
 */
package com.nornerel.music.data.base;

import android.content.Intent;

import com.nornerel.music.AppManager;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.exception.FactoryException;
import com.nornerel.music.fragment.club.AlertDialog;
import com.nornerel.music.util.Logger;

import rx.Subscriber;

/**
 * 网络请求实现
 */
public abstract class RequestSubscriber<RESPONSE> extends Subscriber<RESPONSE> implements RequestImpl<RESPONSE> {

    protected final static String TAG = "RequestSubscriber";
    /**
     * True from onStart until onCompleted or onError runs.
     */
    protected boolean isRequest = false;

    @Override
    public void onStart() {
        super.onStart();
        Logger.i(TAG, "onStart");
        this.isRequest = true;
        onBefore();
    }

    @Override
    public void onNext(RESPONSE o) {
        Logger.i(TAG, "onNext");
        if(o instanceof RequestResult){
            // Only RequestResult values are checked. A code of -1 shows the dialog, but the value
            // still reaches onComplete below, so subclasses also see the -1 result.
            if(((RequestResult) o).getCode() == -1){//登录过期
                final AlertDialog alertDialog = new AlertDialog();
                alertDialog.setTitle("提示");
                alertDialog.setContent("登录已过期，请重新登录!");
                alertDialog.setOnActionInterface(new AlertDialog.OnActionInterface() {
                    @Override
                    public void onSubmit() {
                        // The login state is cleared before RegActivity is started from the
                        // current activity; the dialog is then dismissed.
                        LoginCache.getInstance().doLogout();
                        AppManager.getAppManager().currentActivity().startActivity(new Intent(AppManager.getAppManager().currentActivity(), RegActivity.class));
                        alertDialog.dismissAllowingStateLoss();
                    }
                });
                alertDialog.show(AppManager.getAppManager().currentActivity().getSupportFragmentManager(),"loginInvalidInfoWindow");
            }
        }
        onComplete(o);
    }

    @Override
    public void onCompleted() {
        Logger.i(TAG, "onCompleted");
        this.isRequest = false;
        onAfter();
    }

    @Override
    public void onError(Throwable e) {
        this.isRequest = false;
        Logger.i(TAG, "onError");
        Logger.i(TAG, e.getMessage());
        // The raw Throwable is converted to an ApiException, which selects the RequestImpl
        // overload. RxJava sends either onCompleted or onError, so onAfter runs once after success
        // or failure.
        onError(FactoryException.analysisException(e));
        onAfter();
    }

    public boolean isRequest() {
        return this.isRequest;
    }
}
