/*
 * Inflates a header layout, binds its views with ButterKnife, and adds that view once to a
 * ListView, ViewGroup or BaseQuickAdapter. Each instantiate method records its source, then calls
 * onCreate, which inflates through onCreateView and then runs onPrepare followed by setListener.
 * The isAttached flag stops a second attach call from adding the view twice, and onDestroy clears
 * it. The text, visibility and enabled helpers look views up inside the inflated content view, so
 * onCreate must run before them.
 */
package com.nornerel.music.base.head;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornerel.music.base.fragment.AbsFragment;

public abstract class BaseHeader {
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;
    protected View mContentView;
    private View attachdView;
    private AbsFragment mFragment;
    private boolean isAttached = false;

    public abstract int inflateViewId();

    public void instantiateActivity(@NonNull Context context) {
        onCreate(context, null);
    }

    public void instantiateView(@NonNull View context) {
        this.attachdView = context;
        onCreate(context.getContext(), null);
    }

    public void instantiateView(@NonNull RecyclerView context) {
        this.attachdView = context;
        // Only this overload passes a parent to inflation, so layout params come from the
        // RecyclerView; attachToRoot stays false, so the view is not added to it.
        onCreate(context.getContext(), context);
    }


    public void instantiate(@NonNull AbsFragment context) {
        this.mFragment = context;
        // The fragment must already have an activity here, because that activity is the inflation
        // context.
        onCreate(mFragment.getActivity(), null);
    }

    public void bindFragment(AbsFragment fragment) {
        this.mFragment = fragment;
    }

    public void onCreate(Context context, ViewGroup parent) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mContentView = onCreateView(mLayoutInflater, parent);
    }

    public void onCreate(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mContentView = onCreateView(mLayoutInflater, null);
    }

    protected final View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        // Binding runs before onViewCreated, so bound fields are ready in onPrepare and
        // setListener.
        View view = onCreateView(inflater, parent, false);
        mContentView = view;
        ButterKnife.bind(this, view);
        onViewCreated(view);
        return view;
    }

    /**
     * 这个方法可以重写
     *
     * @param inflater
     * @param parent
     * @param attachToRoot
     * @return
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        // Inflates inflateViewId() as a layout resource; attachToParent later uses the same number
        // as a view id.
        return inflater.inflate(inflateViewId(), parent, attachToRoot);
    }

    protected void onViewCreated(View view) {
        onPrepare();
        setListener();
    }

    public void onPrepare() {

    }

    protected void setListener() {

    }

    public void onLoadData() {

    }

    public void attachToParent(ListView parent) {
        if (parent == null) {
            return;
        }
        if (getContentView() != null && !isAttached) {
            // When a view with that id already exists, adding is skipped, but the header is still
            // marked attached, so later calls return early.
            if (parent.findViewById(inflateViewId()) == null) {
                // The null data and the false isSelectable flag make the header row unselectable
                // as a list item.
                parent.addHeaderView(getContentView(), null, false);
            }
            isAttached = true;
        }
    }

    public void attachToParent(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        if (getContentView() != null && !isAttached) {
            if (parent.findViewById(inflateViewId()) == null) {
                parent.addView(getContentView());
            }
            isAttached = true;
        }
    }

    public void attachToParent(BaseQuickAdapter parent) {
        if (parent == null) {
            return;
        }
        if (getContentView() != null && !isAttached) {
            // header为空 或者 header 下 没有找到自己添加进去
            if (parent.getHeaderLayout() == null || parent.getHeaderLayout().findViewById(inflateViewId()) == null) {
                parent.addHeaderView(getContentView());
            }
            isAttached = true;
        }
    }

    public final Context getContext() {
        return mContext;
    }

    public final AbsFragment getFragment() {
        return mFragment;
    }

    public final View getAttachdView() {
        return attachdView;
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Returns null when the context is not an Activity.
     */
    protected Activity getActivity() {
        if (mContext instanceof Activity) {
            return ((Activity) mContext);
        }
        return null;
    }

    public void setText(@IdRes int resid, CharSequence msg) {
        AbsFragment.setText(mContentView, resid, msg);
    }

    protected <T extends View> T findViewById(@IdRes int id) {
        // Throws NullPointerException before onCreate or after onDestroy, because mContentView is
        // null then.
        return mContentView.findViewById(id);
    }

    public void setText(@IdRes int textViewId, @StringRes int stringId) {
        AbsFragment.setText(mContentView, textViewId, stringId);
    }

    public void setVisibility(@IdRes int resid, int visibility) {
        View view = mContentView.findViewById(resid);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setEnabled(@IdRes int resid, boolean enabled) {
        View view = mContentView.findViewById(resid);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public boolean isAttached() {
        return isAttached;
    }

    public void onDestroy() {
        // Clearing isAttached lets the header attach again after a new onCreate; the fragment and
        // attached view references are kept.
        mContentView = null;
        mLayoutInflater = null;
        mContext = null;
        isAttached = false;
    }
}
