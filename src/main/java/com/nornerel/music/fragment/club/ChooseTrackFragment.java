/*
 * Lets a club manager pick tracks from the club's track sets and submit them, with an optional
 * remark, as a club task. A track-set child fragment sits under the yi_fragment container, and a
 * track-list child is pushed over it on a named back stack entry. Selection changes from the
 * children arrive as ClubTrackSelectChangedEvent on the EventBus and update selectTrackList, the
 * one shared selection. Each change refreshes the count, the submit button and the two title-bar
 * menus. Submitting joins the selected ids with commas and calls Club.createClubTask; on success
 * the activity finishes and CreateClubTaskSuccessEvent is posted. The EventBus registration made
 * in onCreate is undone in onDestroy.
 */
package com.nornerel.music.fragment.club;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.Track;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubTrack;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.ClubTrackSelectChangedEvent;
import com.nornerel.music.event.CreateClubTaskSuccessEvent;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.StateImageView;
import com.nornerel.music.widget.EditInfoDialog;
import com.nornerel.music.widget.MenuItem;
import com.nornerel.music.widget.StateLinearLayout;
import com.nornerel.music.widget.TitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择布置任务的谱
 */
public class ChooseTrackFragment extends AbsFragment {

    /**
     * The same key is used for this screen's parameters and for the track-set child's arguments.
     */
    public static final String ARGS_ID = "args.club_id";

    @InjectView(R.id.yi_club_choose_state)
    StateImageView stateView;
    @InjectView(R.id.yi_club_choose_count)
    TextView countView;
    @InjectView(R.id.yi_club_submit)
    StateLinearLayout submitButton;
    private int clubId;
    private ClubTaskTrackSetFragment trackSetFragment;
    private ClubTaskTrackListFragment trackListFragment;
    private EditInfoDialog editInfoDialog;
    private MenuItem cancelAllMenu;
    private MenuItem cancelSelectMenu;
    /**
     * Entries keep the order in which they were selected, which sets the id order sent on submit;
     * each method here uses this one list.
     */
    private List<ClubTrack> selectTrackList = new ArrayList<>();

    public static void launch(Context context, int clubId) {
        FragmentParameter parameter = new FragmentParameter(ChooseTrackFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, clubId);
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(false);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //trackSetFragment
        trackSetFragment = new ClubTaskTrackSetFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, clubId);
        trackSetFragment.setArguments(bundle);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void layoutInit(LayoutInflater layoutInflater, Bundle bundle) {
        super.layoutInit(layoutInflater, bundle);
        setHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_choose_track;
    }

    @Override
    protected void parserParams(Bundle parameters) {
        super.parserParams(parameters);
        clubId = parameters.getInt(ARGS_ID, 0);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // With nothing selected, this shows count "0" and disables the icon and the submit button.
        setTrackChangedViews();
        // commitAllowingStateLoss lets the add go ahead even if the state has already been saved.
        getChildFragmentManager().beginTransaction().add(R.id.yi_fragment, trackSetFragment).commitAllowingStateLoss();
    }

    @OnClick(R.id.yi_club_submit)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yi_club_submit:
                showRemarkWindow();
                break;
        }
    }

    private void showRemarkWindow() {
        // The dialog is built once and reused; its listener is set again on each show.
        if (editInfoDialog == null) {
            editInfoDialog = new EditInfoDialog();
            editInfoDialog.setDialogTitle("训练任务说明");
            editInfoDialog.setDialogInfoLength(100);
            editInfoDialog.setEditHint("请输入备注信息（选填）");
        }
        editInfoDialog.setOnEditInfoActionInterface(new EditInfoDialog.OnEditInfoActionInterface() {
            @Override
            public void onSubmit(String text) {
                // The list is checked again here, so an empty selection gets a message instead of
                // a request.
                if (selectTrackList.isEmpty()) {
                    toastMessage("请选择至少一个曲谱");
                } else {
                    String trackIdStr = "";
                    //合成id,以逗号隔开
                    for (int i = 0; i < selectTrackList.size(); i++) {
                        trackIdStr += selectTrackList.get(i).getId() +
                                (i == selectTrackList.size() - 1 ? "" : ",");
                    }
                    // The cached subscriber shows the loading lock and handles success and
                    // failure.
                    Club.createClubTask(clubId, 1, trackIdStr, text, getRequestResultRequestSubscriber());
                }
            }

            @Override
            public void onCancel() {
                editInfoDialog.dismissAllowingStateLoss();
            }
        });

        editInfoDialog.show(getChildFragmentManager(), "RemarkWindow");

    }

    @Override
    public void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup rightContainer) {
        super.onCreateTitleBarMenu(titleBar, rightContainer);
        // The ids text1 and text2 are what onMenuClicked uses to tell the two items apart;
        // cancel-select starts hidden.
        cancelAllMenu = new MenuItem(getContext());
        cancelAllMenu.setText("取消全部");
        cancelAllMenu.setId(android.R.id.text1);
        cancelAllMenu.setTextColor(Color.WHITE);
        //取消选择
        cancelSelectMenu = new MenuItem(getContext());
        cancelSelectMenu.setText("取消选择");
        cancelSelectMenu.setId(android.R.id.text2);
        cancelSelectMenu.setTextColor(Color.WHITE);
        cancelSelectMenu.setVisibility(View.GONE);
        //add menu
        titleBar.add(cancelAllMenu);
        titleBar.add(cancelSelectMenu);

    }

    @Override
    public void onMenuClicked(TitleBar titleBar, MenuItem menu) {
        super.onMenuClicked(titleBar, menu);
        switch (menu.getId()) {
            case android.R.id.text1:
                //取消全部
                clearAllSelected();
                break;
            case android.R.id.text2:
                //取消选择
                if (trackListFragment != null) {
                    clearTrackSetSelected(trackListFragment.getTrackSetId());
                }
                break;
        }
    }

    /**
     * 显示谱列表界面
     */
    public void showTrackListFragment(int trackSetId) {
        // Pushes the list child under the back stack name "TrackListFragment", which onGoBack pops
        // with the inclusive flag. One list instance is reused, and its arguments are replaced
        // with the new set id each time. The set child gets a manual onPause here, matched by the
        // onResume call in onGoBack.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit
                , R.anim.fragment_slide_right_back_in, R.anim.fragment_slide_left_back_out);
        transaction.addToBackStack("TrackListFragment");
        if (trackListFragment == null) {
            trackListFragment = new ClubTaskTrackListFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("args.track_set_id", trackSetId);
        trackListFragment.setArguments(bundle);
        transaction.add(R.id.yi_fragment, trackListFragment).commitAllowingStateLoss();
        if (trackSetFragment != null) {
            trackSetFragment.onPause();
        }
        // While a list is shown, cancel-all is hidden, and cancel-select appears only if a
        // selected track belongs to this set.
        cancelAllMenu.setVisibility(View.GONE);
        setCancelSelectMenu(trackSetId);
    }


    /**
     * 取消全部
     */
    public void clearAllSelected() {
        // Only the set child is refreshed, because cancel-all is hidden whenever the list child is
        // shown.
        if (selectTrackList != null) {
            selectTrackList.clear();
        }
        if (trackSetFragment != null) {
            trackSetFragment.notifyDataSetChanged(selectTrackList);
        }
        setTrackChangedViews();
    }

    /**
     * 取消选择
     */
    public void clearTrackSetSelected(int trackSetId) {
        // Removing through the iterator avoids the ConcurrentModificationException a remove inside
        // a for-each would raise; for example, tracks in sets 3, 5, 3 and id 3 leave only the
        // set-5 track.
        Iterator<ClubTrack> iterator = selectTrackList.iterator();
        while (iterator.hasNext()) {
            ClubTrack ClubTrack = iterator.next();
            if (ClubTrack.getTrackSetId() == trackSetId) {
                iterator.remove();
            }
        }
        if (trackSetFragment != null) {
            trackSetFragment.notifyDataSetChanged(selectTrackList);
        }
        if (trackListFragment != null) {
            trackListFragment.notifyDataSetChanged(selectTrackList);
        }
        setTrackChangedViews();
    }

    /**
     * 当选择的曲谱发生变化
     */
    private void setTrackChangedViews() {
        // Count, icon and submit state follow the list size, so all three stay in step.
        if (selectTrackList.isEmpty()) {
            stateView.setEnabled(false);
            countView.setText("0");
            submitButton.setEnabled(false);
        } else {
            stateView.setEnabled(true);
            countView.setText(String.valueOf(selectTrackList.size()));
            submitButton.setEnabled(true);
        }
        // Which menu shows depends on whether the list child is attached: cancel-all on the set
        // view, cancel-select on a list view.
        if (trackListFragment == null || !trackListFragment.isAdded()) {
            cancelAllMenu.setVisibility(selectTrackList.isEmpty() ? View.GONE : View.VISIBLE);
            cancelSelectMenu.setVisibility(View.GONE);
        } else {
            cancelAllMenu.setVisibility(View.GONE);
            setCancelSelectMenu(trackListFragment.getTrackSetId());
        }
    }

    private void setCancelSelectMenu(int trackSetId) {
        // A linear scan that stops at the first selected track from the given set.
        boolean has = false;
        for (Track track : selectTrackList) {
            if (track.getTrackSetId() == trackSetId) {
                has = true;
                break;
            }
        }
        cancelSelectMenu.setVisibility(has ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubTrackSelectChangedEvent event) {
        // Any stored entry with the same set id and track id is removed first, and then the track
        // is added back only if it is selected. Selecting twice keeps one entry, deselecting
        // removes it, and reselecting moves it to the end.
        if (event != null) {
            Logger.i("MainFragment", "收到选择曲目变化事件通知");
            if (event.getTrack() != null) {
                ClubTrack track = getClubTrackById(event.getTrack().getTrackSetId(), event.getTrack().getId());
                if (track != null) {
                    selectTrackList.remove(track);
                }
                if (event.isSelect()) {
                    selectTrackList.add(event.getTrack());
                }
                setTrackChangedViews();
            }
        }
    }

    private ClubTrack getClubTrackById(int trackSetId, int trackId) {
        for (ClubTrack track : selectTrackList) {
            // A track is matched on both ids, so the same track id in another set counts as a
            // different selection.
            if (track.getId() == trackId && track.getTrackSetId() == trackSetId) {
                return track;
            }
        }
        return null;
    }

    /**
     * 得到选择的曲谱
     */
    public List<ClubTrack> getSelectTrackList() {
        return selectTrackList;
    }


    @Override
    protected void onGoBack() {
        // A non-empty child back stack means a list is shown; popping it brings back the set view,
        // whose onResume and menus are restored by hand.
        if (getChildFragmentManager().getFragments() != null && getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack("TrackListFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (trackSetFragment != null) {
                trackSetFragment.onResume();
            }
            cancelSelectMenu.setVisibility(View.GONE);
            cancelAllMenu.setVisibility(selectTrackList.isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            super.onGoBack();
        }
    }

    private RequestSubscriber<RequestResult<Integer>> requestResultRequestSubscriber;

    private RequestSubscriber<RequestResult<Integer>> getRequestResultRequestSubscriber() {
        // A new subscriber is built when none exists or the previous one reports it is
        // unsubscribed.
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {
                @Override
                public void onBefore() {
                    showLockLoading();
                }

                @Override
                public void onComplete(RequestResult<Integer> result) {
                    // Success needs code 0 and data above 0; anything else, including a null
                    // result, goes to onError as an ApiException built from the result.
                    if (result != null && result.getCode() == 0 && result.getData() > 0) {
                        getActivity().finish();
                        EventBus.getDefault().post(new CreateClubTaskSuccessEvent());
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Code 1 shows a generic service message, and any other code shows the
                    // exception's own message.
                    if (e.getCode() == 1) {
                        toastMessage("服务异常");
                    } else {
                        toastMessage(e.getMessage());
                    }
                }

                @Override
                public void onAfter() {
                    hideLockLoading();
                }
            };
        }
        return requestResultRequestSubscriber;
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the register in onCreate, so no events reach this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
