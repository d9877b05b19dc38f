/*
 * Lets the user pick several major directions from a comma-separated subject list in the app
 * config, and returns the picks as one comma-joined string. parserParams reads the previously
 * chosen names from the arguments and builds one Major per configured subject, flagged selected
 * when its name was passed in. The adapter shows these and reports each toggle through onChanged,
 * which keeps selectMajor in step. Pressing the title-bar confirm item calls submit, which sets
 * RESULT_OK and leaves the screen.
 */
package com.nornerel.music.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.entity.user.Major;
import com.nornerel.music.fragment.user.adapter.MajorListAdapter;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.MenuItem;
import com.nornerel.music.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class MajorChooseFragment extends AbsFragment implements MajorListAdapter.OnSelectChangedListener {

    /**
     * Request code passed with launch so the calling activity can match the result.
     */
    public static final int REQUEST_CODE = 2123;
    /**
     * Key used both for the incoming ArrayList argument and for the outgoing result extra. The
     * result is a single comma-joined string, not a list.
     */
    static final String ARGS_MAJOR = "args_major";
    @BindView(R.id.listview)
    ListView listView;
    private ArrayList<String> selectMajor = new ArrayList<>();
    private List<Major> majorList = new ArrayList<>();
    private MajorListAdapter majorListAdapter;

    /**
     * Starts this screen for a result, passing in the current picks.
     */
    public static void launch(Activity context, ArrayList<String> major) {
        FragmentParameter parameter = new FragmentParameter(MajorChooseFragment.class);
        Bundle arguments = new Bundle();
        arguments.putStringArrayList(ARGS_MAJOR, major);
        parameter.setParams(arguments);
        parameter.setRequestCode(REQUEST_CODE);
        parameter.setPrepareLoading(false);
        parameter.setActionBarVisible(true);
        UIHelper.jumpFragmentForResult(context, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setTitle("选择专业方向");
        setHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup container) {
        super.onCreateTitleBarMenu(titleBar, container);
        titleBar.add("确定", android.R.id.button1);
    }

    @Override
    public void onMenuClicked(TitleBar titleBar, MenuItem menuItem) {
        super.onMenuClicked(titleBar, menuItem);
        if (menuItem.getId() == android.R.id.button1) {
            submit();
        }
    }

    @Override
    protected void parserParams(Bundle arguments) {
        super.parserParams(arguments);

        // Without arguments the method returns before building majorList, so the list stays empty.
        if (arguments == null) {
            return;
        }

        if (arguments.getStringArrayList(ARGS_MAJOR) != null) {
            selectMajor.addAll(arguments.getStringArrayList(ARGS_MAJOR));
        }

        String major = ConfigCache.getInstance().getConfig().getSubjects();
        for (String str : ArrayUtils.getArray(major, ",")) {
            Major major1 = new Major();
            major1.setName(str);
            // A subject starts selected only when its exact name was among the passed-in picks.
            major1.setSelect(selectMajor.contains(major1.getName()));
            majorList.add(major1);
        }

    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_list_view;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        majorListAdapter = new MajorListAdapter(getContext(), majorList, R.layout.layout_major_item, this);
        listView.setAdapter(majorListAdapter);
    }

    @Override
    public void onChanged(Major major) {

        // Removing first and re-adding only when selected keeps a toggled name in selectMajor at
        // most once. Switching a name on adds it; switching it off leaves it removed.
        selectMajor.remove(major.getName());
        if (major.isSelect()) {
            selectMajor.add(major.getName());
        }

    }

    private void submit() {
        Intent intent = new Intent();
        // The joined string follows selectMajor's order: passed-in names first, then names in the
        // order they were last switched on.
        intent.putExtra(ARGS_MAJOR, ArrayUtils.getString(selectMajor, ","));
        setResult(Activity.RESULT_OK, intent);
        onGoBack();
    }

}
