/*
 * Shows a teacher's hot question posts in a layout_vip_hot_ask header and opens that teacher's
 * full question list when the more link is tapped. Callers set the teacher through
 * bindingData(int, List), which stores userId before binding the list.
 */
package com.nornerel.music.fragment.user.head;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.beans.NormalPost;
import com.nornerel.music.fragment.user.UserAskListFragment;
import com.nornerel.music.fragment.user.adapter.UserAskAdapter;
import com.nornerel.music.widget.LinearLayoutListView;

import java.util.ArrayList;
import java.util.List;

public class VipTeacherAskHeader extends AbsBaseHeader<List<NormalPost>> {

    @BindView(R.id.yi_teacher_ask_list)
    LinearLayoutListView teacherAskList;

    @BindView(R.id.yi_teacher_ask_container)
    LinearLayout teacherAskContainer;

    /**
     * Created on the first non-empty bind and kept; it holds hotAskList itself, so later binds
     * refresh it by replacing that list's contents.
     */
    private UserAskAdapter hotAskAdapter;

    private List<NormalPost> hotAskList = new ArrayList<>();

    /**
     * Stays 0 until bindingData(int, List) runs, which keeps the more link inert.
     */
    private int userId;

    @Override
    public void bindingData(List<NormalPost> mHeadInfoResponse) {
        // A null list returns without changing visibility, while an empty one hides the whole
        // container.
        if (mHeadInfoResponse == null) {
            return;
        }
        this.mHeadInfoResponse = mHeadInfoResponse;
        if (mHeadInfoResponse != null && !mHeadInfoResponse.isEmpty()) {
            hotAskList.clear();
            hotAskList.addAll(mHeadInfoResponse);
            if (hotAskAdapter == null) {
                hotAskAdapter = new UserAskAdapter(getContext(), hotAskList, R.layout.layout_user_home_ask_hot_item, true);
            }
            teacherAskList.setDividerView(R.layout.layout_line);
            teacherAskList.setAdapter(hotAskAdapter);
            teacherAskContainer.setVisibility(View.VISIBLE);
        } else {
            teacherAskContainer.setVisibility(View.GONE);
        }
    }

    public void bindingData(int userId, List<NormalPost> list) {
        this.userId = userId;
        bindingData(list);
    }

    @Override
    public int inflateViewId() {
        return R.layout.layout_vip_hot_ask;
    }

    @OnClick(R.id.yi_ask_more)
    public void onViewClicked() {
        if (userId > 0) {
            UserAskListFragment.launch(getContext(), userId);
        }
    }
}
