/*
 * Shows one club task as two tabs, the task details and the members' progress list, in a single
 * container. launch serializes the task into the arguments and navigates here without an action
 * bar. Both children are built in onCreate from this fragment's parameter bundle. initWidgets
 * shows the details child first, and tab checks swap the container between the two kept instances.
 */
package com.nornerel.music.fragment.club;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.entity.club.ClubTask;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.FlatTabGroup;

/**
 * 社团任务详情、进度
 */

public class ClubTaskDetailFragment extends AbsFragment implements FlatTabGroup.OnTabCheckedListener {

    /**
     * The child in the container. It is reset to the details child in every onCreate.
     */
    private MainActivity.IMainTabFragment currentFragment = null;

    private ClubActionTaskDetailFragment clubActionTaskDetailFragment;

    private ClubTaskUserProgressListFragment clubTaskUserProgressListFragment;

    private ClubTask clubTask;

    @InjectView(R.id.yi_group_tab)
    FlatTabGroup flatTabGroup;

    /**
     * Key for the task serialized as JSON. It is read back in parserParams.
     */
    static final String ARGS_TASK = "args.task";

    public static void launch(Context context, ClubTask task) {

        // The parameter carries the task JSON and turns off the action bar and the preparing state
        // before navigation.
        FragmentParameter parameter = new FragmentParameter(ClubTaskDetailFragment.class);
        Bundle args = new Bundle();
        args.putString(ARGS_TASK, JSON.toJSONString(task));
        parameter.setParams(args);
        parameter.setActionBarVisible(false);
        parameter.setPrepareLoading(false);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null checks keep existing children if onCreate runs again on this instance.
        if (clubActionTaskDetailFragment == null) {
            clubActionTaskDetailFragment = new ClubActionTaskDetailFragment();
            clubActionTaskDetailFragment.setArguments(getFragmentParameter().getParams());
        }
        if (clubTaskUserProgressListFragment == null) {
            clubTaskUserProgressListFragment = new ClubTaskUserProgressListFragment();
            clubTaskUserProgressListFragment.setArguments(getFragmentParameter().getParams());
        }
        currentFragment = clubActionTaskDetailFragment;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        // The action bar is hidden for this screen, and back navigation is handled by the yi_back
        // button instead.
        setHomeAsUpEnabled(false);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_club_task_detail;
    }

    @Override
    protected void parserParams(Bundle parameters) {
        super.parserParams(parameters);
        clubTask = JSON.parseObject(parameters.getString(ARGS_TASK), ClubTask.class);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // The cast is needed because the field is typed as the tab interface, not as Fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.yi_fragment, (Fragment) currentFragment).commitAllowingStateLoss();
        flatTabGroup.setOnTabCheckedListener(this);
    }

    @Override
    public void onChecked(FlatTabGroup group, int position) {
        // Position 0 shows the details and 1 the progress list. Any other position leaves the
        // container as it is.
        switch (position) {
            case 0:
                getChildFragmentManager().beginTransaction().replace(R.id.yi_fragment, clubActionTaskDetailFragment).commitAllowingStateLoss();
                currentFragment = clubActionTaskDetailFragment;
                break;
            case 1:
                getChildFragmentManager().beginTransaction().replace(R.id.yi_fragment, clubTaskUserProgressListFragment).commitAllowingStateLoss();
                currentFragment = clubTaskUserProgressListFragment;
                break;
        }
    }

    @OnClick(R.id.yi_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yi_back:
                onGoBack();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
