/*
 * Shows a training task's detail page with two tabs. Tab 0 holds a child that depends on the task
 * type: the action detail for SOLFEGE or the audition comments for AUDITION. Tab 1 holds the
 * members' progress list. launch serializes the task into the params bundle, parserParams restores
 * it, and initWidgets builds the children with those same params and shows the tab 0 child.
 * onChecked swaps children in one container and uses currentFragment to skip a child that is
 * already shown.
 */
package com.nornerel.music.fragment.club.solfege;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.entity.club.ClubTask;
import com.nornerel.music.data.entity.club.TrainingTaskType;
import com.nornerel.music.fragment.club.ClubTaskUserProgressListFragment;
import com.nornerel.music.fragment.club.TipsDialog;
import com.nornerel.music.fragment.club.audition.ClubAuditionCommentFragment;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.FlatRadioButton;
import com.nornerel.music.view.FlatTabGroup;

/**
 * 训练任务详情页
 */
public class ClubTaskDetailFragment extends AbsFragment implements FlatTabGroup.OnTabCheckedListener {

    static final String ARGS_TASK = "args.task";
    @BindView(R.id.yi_group_tab)
    FlatTabGroup flatTabGroup;
    @BindView(R.id.yi_info_btn)
    ImageView infoBtn;
    private ClubTask clubTask;
    private TipsDialog tipsDialog;
    /**
     * The child now in the container; it stays null for types other than SOLFEGE and AUDITION
     * until tab 1 is checked.
     */
    private MainActivity.IMainTabFragment currentFragment = null;
    private ClubActionTaskDetailFragment clubActionTaskDetailFragment;
    private ClubAuditionCommentFragment clubAuditionCommentFragment;
    private ClubTaskUserProgressListFragment clubTaskUserProgressListFragment;

    /**
     * The task travels as JSON under ARGS_TASK, and the page opens with no action bar and without
     * the prepare-loading state.
     */
    public static void launch(Context context, ClubTask clubTask) {
        FragmentParameter parameter = new FragmentParameter(ClubTaskDetailFragment.class);
        Bundle params = new Bundle();
        params.putString(ARGS_TASK, JSON.toJSONString(clubTask));
        parameter.setParams(params);
        parameter.setActionBarVisible(false);
        parameter.setPrepareLoading(false);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(false);
    }

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        clubTask = JSON.parseObject(params.getString(ARGS_TASK), ClubTask.class);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // The info button is hidden when there is no task or its remark is empty, since
        // showInfoDialog shows that remark.
        infoBtn.setVisibility(this.clubTask != null && !TextUtils.isEmpty(this.clubTask.getRemark()) ? View.VISIBLE : View.GONE);

        // Children are created once and kept, so going back to a tab reuses the same instance; any
        // other type leaves tab 0 with no child.
        switch (TrainingTaskType.getTypeOf(clubTask.getType())) {
            case SOLFEGE:
                if (clubActionTaskDetailFragment == null) {
                    clubActionTaskDetailFragment = new ClubActionTaskDetailFragment();
                    clubActionTaskDetailFragment.setArguments(getFragmentParameter().getParams());
                }
                currentFragment = clubActionTaskDetailFragment;
                break;
            case AUDITION:
                if (clubAuditionCommentFragment == null) {
                    clubAuditionCommentFragment = new ClubAuditionCommentFragment();
                    clubAuditionCommentFragment.setArguments(getFragmentParameter().getParams());
                }
                currentFragment = clubAuditionCommentFragment;
                break;
            default:
                break;
        }
        if (clubTaskUserProgressListFragment == null) {
            clubTaskUserProgressListFragment = new ClubTaskUserProgressListFragment();
            // Every child gets this page's params bundle, which holds the serialized task under
            // ARGS_TASK.
            clubTaskUserProgressListFragment.setArguments(getFragmentParameter().getParams());
        }
        // Only the tab 0 child is placed at start; the progress list goes into the container the
        // first time tab 1 is checked.
        if (currentFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.yi_fragment, (Fragment) currentFragment)
                    .commitAllowingStateLoss();
        }
        flatTabGroup.setOnTabClickListener(new FlatTabGroup.OnTabClickListener() {
            @Override
            public boolean onTabClick(FlatRadioButton view, int idx) {
                // Each click selects the tapped index.
                flatTabGroup.setSelection(idx);
                return true;
            }
        });
        flatTabGroup.setOnTabCheckedListener(this);
        // Starts on tab 0, which matches the child placed above.
        flatTabGroup.setSelection(0);
    }

    @Override
    public void onChecked(FlatTabGroup view, int idx) {
        // Each branch returns early when its child is already current, so reselecting a tab does
        // not reload it. For tab 0 the child depends on the task type, and any other type changes
        // nothing.
        switch (idx) {
            case 0:
                switch (TrainingTaskType.getTypeOf(clubTask.getType())) {
                    case SOLFEGE:
                        // 已经是此页不需要再切换Fragment
                        if (currentFragment instanceof ClubActionTaskDetailFragment) {
                            return;
                        }
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.yi_fragment, clubActionTaskDetailFragment)
                                .commitAllowingStateLoss();
                        currentFragment = clubActionTaskDetailFragment;
                        break;
                    case AUDITION:
                        // 已经是此页不需要再切换Fragment
                        if (currentFragment instanceof ClubAuditionCommentFragment) {
                            return;
                        }
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.yi_fragment, clubAuditionCommentFragment)
                                .commitAllowingStateLoss();
                        currentFragment = clubAuditionCommentFragment;
                        break;
                }
                break;
            case 1:
                // 已经是此页不需要再切换Fragment
                if (currentFragment instanceof ClubTaskUserProgressListFragment) {
                    return;
                }
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.yi_fragment, clubTaskUserProgressListFragment)
                        .commitAllowingStateLoss();
                currentFragment = clubTaskUserProgressListFragment;
                break;
        }
    }

    @OnClick({R.id.yi_back, R.id.yi_info_btn})
    @Override
    public void onClick(View v) {
        // The binding class wires both buttons to this one handler, which dispatches on the view
        // id.
        int id = v.getId();
        switch (id) {
            case R.id.yi_back:
                onGoBack();
                break;
            case R.id.yi_info_btn:
                showInfoDialog();
                break;
        }
    }

    private void showInfoDialog() {
        // The dialog is created once and refilled with the title and the current remark each time
        // it is shown.
        if (tipsDialog == null) {
            tipsDialog = new TipsDialog();
        }
        tipsDialog.setTitle("训练任务说明");
        tipsDialog.setContent(clubTask.getRemark());
        tipsDialog.show(getChildFragmentManager(), "tipsWindow");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Dismissing while allowing state loss keeps an open dialog from outliving the page even
        // after the state has been saved.
        if (tipsDialog != null) {
            tipsDialog.dismissAllowingStateLoss();
        }
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_club_task_detail;
    }

    @Override
    public String getDescription() {
        // Returns the same label whatever the task type.
        return "group_task_solfege_training";
    }
}
