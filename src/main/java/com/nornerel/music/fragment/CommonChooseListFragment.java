/*
 * Shows a list of strings as a single-choice screen and hands the tapped string back to the caller
 * as an activity result. launch packs the title, the caller's view id, the options and the current
 * choice into arguments and opens the fragment for result with REQUEST_CODE. parserParams unpacks
 * them into fields, and initWidgets then builds the adapter over that same list. A tap on any row
 * ends the screen with RESULT_OK.
 */
package com.nornerel.music.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class CommonChooseListFragment extends AbsFragment {

    public static final int REQUEST_CODE = 1421;
    public static final String ARGS_SELECT_ITEM = "args.select_item";
    public static final String ARGS_TITLE = "args.title";
    public static final String ARGS_LIST = "args.list";
    public static final String ARGS_MODE = "args.mode";
    public static final String ARGS_RESULT = "args.result";
    public static final String ARGS_VIEW_ID = "args.viewId";

    /**
     * Shared by reference with the adapter's mData, so the strings added here are exactly the rows
     * shown.
     */
    private List<String> listData = new ArrayList<>();
    private String selectItem;
    private String title;
    @IdRes
    private int viewId;
    @BindView(R.id.listview)
    ListView listView;

    private CommonAdapter commonAdapter;

    /**
     * The viewId is not used for display; it is stored so that the result intent carries it back
     * alongside the chosen string.
     */
    public static void launch(Activity act, String title, @IdRes int viewId, ArrayList<String> list, String selectItem) {
        FragmentParameter parameter = new FragmentParameter(CommonChooseListFragment.class);
        Bundle args = new Bundle();
        args.putInt(ARGS_VIEW_ID, viewId);
        args.putString(ARGS_TITLE, title);
        args.putString(ARGS_SELECT_ITEM, selectItem);
        args.putStringArrayList(ARGS_LIST, list);
        parameter.setParams(args);
        parameter.setRequestCode(REQUEST_CODE);
        parameter.setPrepareLoading(false);
        parameter.setActionBarVisible(true);
        UIHelper.jumpFragmentForResult(act, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
    }

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        title = params.getString(ARGS_TITLE);
        viewId = params.getInt(ARGS_VIEW_ID);
        selectItem = params.getString(ARGS_SELECT_ITEM);
        // ARGS_LIST must be present, because addAll throws on the null that getStringArrayList
        // returns for a missing key.
        listData.addAll(params.getStringArrayList(ARGS_LIST));
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_list_view;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        setTitle(title);
        // Relies on parserParams having already filled title and listData, since the adapter takes
        // listData directly rather than a copy.
        commonAdapter = new CommonAdapter(getContext(), R.layout.layout_comment_list_item);
        listView.setAdapter(commonAdapter);
    }

    class CommonAdapter extends QuickAdapter<String> {

        public CommonAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
            // Points the base class's data at the fragment's list instead of copying it, so both
            // hold one list.
            mData = listData;
        }

        @Override
        public void convert(IViewHolder holder, final String item, int position) {
            // The selected icon goes in the right-hand compound drawable slot. It is shown only
            // when item equals selectItem ignoring case, so "Pop" against "pop" is marked. A null
            // selectItem matches nothing, so no row is marked.
            holder.setText(R.id.yi_comment_label, item);
            ((TextView) holder.getView(R.id.yi_comment_label))
                .setCompoundDrawablesWithIntrinsicBounds(null, null, item.equalsIgnoreCase(selectItem) ? getDrawable(R.mipmap.icon_selected) : null, null);

            // ListView reuses row views, so the listener is set again on each bind and captures
            // this bind's item.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Returns the caller's viewId together with the chosen string; finish then
                    // closes the screen.
                    intent.putExtra(ARGS_VIEW_ID, viewId);
                    intent.putExtra(ARGS_RESULT, item);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }
}
