/*
 * Screen on which a user picks tracks, grouped into track sets, for a club task. The fragment owns
 * the list of selected tracks. A set list child is shown first, and a track list child for one set
 * is pushed over it on a back stack. Selection changes arrive as ClubTrackSelectChangedEvent on
 * the main thread. Each change refreshes the count, the enabled state of the submit button, and
 * which of the two title menu items is visible. Submitting opens a remark dialog, joins the
 * selected ids with commas and calls Club.createClubTask. On success the activity finishes and
 * CreateClubTaskSuccessEvent is posted. EventBus registration lasts from onCreate to onDestroy.
 */
package com.nornerel.music.fragment.club.solfege;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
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
import com.nornerel.music.helper.rxjava.SubscriberUtils;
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
 * 选择曲目
 */

public class ChooseTrackFragment extends AbsFragment{
    /**
     * Bundle key for the club id; launch writes it and parserParams reads it back.
     */
    public static final String ARGS_ID = "args.club_id";

    /**
     * Packs the club id into the fragment parameters and opens the screen with the action bar
     * shown and no preparatory loading.
     */
    public static void launch(Context context, int clubID){
        FragmentParameter parameter = new FragmentParameter(ChooseTrackFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, clubID);
        parameter.setParams(bundle);

        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(false);
        UIHelper.jumpFragment(context, parameter);
    }

    @BindView(R.id.yi_club_choose_state)
    StateImageView stateView;

    @BindView(R.id.yi_club_choose_count)
    TextView countView;

    @BindView(R.id.yi_club_submit)
    StateLinearLayout submitButton;

    private ClubTaskTrackSetFragment trackSetFragment;
    private ClubTaskTrackListFragment trackListFragment;
    /**
     * The selected tracks. The event handler keeps at most one entry per pair of set id and track
     * id. The same list object is handed to the children through notifyDataSetChanged and to
     * callers through getSelectTrackList.
     */
    private List<ClubTrack> selectTrackList = new ArrayList<>();

    private EditInfoDialog editInfoDialog;

    /**
     * Falls back to 0 when the launch bundle has no club id.
     */
    private int clubId;
    private MenuItem cancelAllMenu;
    private MenuItem cancelSelectMenu;

    @Override
    protected int getContentView() {
        return R.layout.fragment_choose_track;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The set list child is created once and receives the club id under the same key string as
        // ARGS_ID.
        trackSetFragment = new ClubTaskTrackSetFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("args.club_id", clubId);
        trackSetFragment.setArguments(bundle);

        // Registration here is matched by the unregister in onDestroy, so selection events are
        // received for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        clubId = bundle.getInt(ARGS_ID, 0);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // The list starts empty, so this first refresh shows a count of 0 and disables the state
        // icon and the submit button.
        setTrackChangedViews();
        // commitAllowingStateLoss lets the transaction proceed even if the host state has already
        // been saved.
        getChildFragmentManager().beginTransaction().add(R.id.yi_fragment, trackSetFragment).commitAllowingStateLoss();
    }

    @Override
    @OnClick(R.id.yi_club_submit)
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.yi_club_submit:
                showRemarkWindow();
                break;
        }
    }

    private void showRemarkWindow(){
        // The dialog is built once and reused, while its action callback is reassigned on every
        // show.
        if (editInfoDialog == null){
            editInfoDialog = new EditInfoDialog();
            editInfoDialog.setDialogTitle("训练任务说明");
            editInfoDialog.setDialogInfoLength(100);
            editInfoDialog.setEditHint("请输入备注信息（选填）");
        }

        editInfoDialog.setOnEditInfoActionInterface(new EditInfoDialog.OnEditInfoActionInterface() {
            @Override
            public void onSubmit(String text) {
                // With nothing selected, a toast is shown and no request is sent.
                if (selectTrackList.isEmpty()){
                    toastMessage("请选择至少一个曲谱");
                    return;
                }

                // The ids are joined with a comma after every id except the last: selections with
                // ids 12, 7 and 30 give "12,7,30".
                String tagString = "";
                for (int i = 0; i < selectTrackList.size() ; i++) {
                    tagString += selectTrackList.get(i).getId();
                    tagString += i == selectTrackList.size() - 1 ? "" : ",";
                }
                // The remark text is sent as entered and may be empty, since the dialog marks it
                // optional. The response goes to the shared subscriber below.
                Club.createClubTask(clubId, 1, tagString, text, getRequestResultRequestSubscriber());
            }

            @Override
            public void onCancel() {
                editInfoDialog.dismissAllowingStateLoss();
            }
        });
        editInfoDialog.show(getChildFragmentManager(), "RemarkWindow");
    }

    @Override
    public void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup menuGroup) {
        super.onCreateTitleBarMenu(titleBar, menuGroup);
        // The two items are told apart by the android text1 and text2 ids, which onMenuClicked
        // switches on. The per-set item starts hidden.
        cancelAllMenu = new MenuItem(getContext());
        cancelAllMenu.setText("取消全部");
        cancelAllMenu.setId(android.R.id.text1);
        cancelAllMenu.setTextColor(Color.WHITE);

        cancelSelectMenu = new MenuItem(getContext());
        cancelSelectMenu.setText("取消选择");
        cancelSelectMenu.setId(android.R.id.text2);
        cancelSelectMenu.setTextColor(Color.WHITE);
        cancelSelectMenu.setVisibility(View.GONE);

        titleBar.add(cancelAllMenu);
        titleBar.add(cancelSelectMenu);
    }

    @Override
    public void onMenuClicked(TitleBar titleBar, MenuItem menuItem) {
        super.onMenuClicked(titleBar, menuItem);
        switch (menuItem.getId()){
            // text1 clears every selection. text2 clears only the selections of the set whose
            // track list was last shown, and only once that child exists.
            case android.R.id.text1:
                clearAllSelected();
                break;
            case android.R.id.text2:
                if (trackListFragment != null) {
                    clearTrackSetSelected(trackListFragment.getTrackSetId());
                }
                break;
        }
    }

    /**
     * The track list child goes onto the back stack under the name "TrackListFragment", in the
     * same container as the set list. The instance is created once and gets fresh arguments
     * carrying the set id on each call.
     */
    public void showTrackListFragment(int trackSetId){
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit,
                R.anim.fragment_slide_right_back_in, R.anim.fragment_slide_left_back_out);
        fragmentTransaction.addToBackStack("TrackListFragment");

        if (trackListFragment == null){
            trackListFragment = new ClubTaskTrackListFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putInt("args.track_set_id", trackSetId);
        trackListFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.yi_fragment, trackListFragment).commitAllowingStateLoss();
        if (trackSetFragment != null){
            // The set list is paused by hand while covered; onGoBack resumes it the same way.
            trackSetFragment.onPause();
        }
        // While one set is shown, the clear-all item is hidden and the per-set item appears only
        // if that set has selections.
        cancelAllMenu.setVisibility(View.GONE);
        setCancelSelectMenu(trackSetId);
    }

    /**
     * Only the set list is notified, because the clear-all item is visible only while the track
     * list is not added.
     */
    public void clearAllSelected(){
        if (selectTrackList != null){
            selectTrackList.clear();
        }
        if (trackSetFragment != null){
            trackSetFragment.notifyDataSetChanged(selectTrackList);
        }
        setTrackChangedViews();
    }

    public void clearTrackSetSelected(int setId){
        // Removing through the iterator avoids the ConcurrentModificationException a direct list
        // removal would cause inside this loop.
        Iterator<ClubTrack> iterator = selectTrackList.iterator();
        ClubTrack track  = null;
        while (iterator.hasNext()){
            track = iterator.next();
            if (track.getTrackSetId() == setId){
                iterator.remove();
            }
        }


        // Both children are notified, because this path runs from the per-set menu while the track
        // list is showing.
        if (trackSetFragment != null){
            trackSetFragment.notifyDataSetChanged(selectTrackList);
        }

        if (trackListFragment != null){
            trackListFragment.notifyDataSetChanged(selectTrackList);
        }

        setTrackChangedViews();
    }

    /**
     * The single refresh point after any change to the selection: it sets the count, enables or
     * disables the icon and submit button, and chooses which menu item is visible.
     */
    private void setTrackChangedViews(){
        if (selectTrackList.isEmpty()){
            stateView.setEnabled(false);
            countView.setText("0");
            submitButton.setEnabled(false);
        }else {
            stateView.setEnabled(true);
            countView.setText(String.valueOf(selectTrackList.size()));
            submitButton.setEnabled(true);
        }

        // Example: with the set list on top and 3 selections, clear-all shows and the per-set item
        // hides. With the track list for set 5 added and nothing from set 5 selected, both are
        // hidden.
        if (trackListFragment == null || !trackListFragment.isAdded()){
            cancelAllMenu.setVisibility(selectTrackList.isEmpty() ? View.GONE : View.VISIBLE);
            cancelSelectMenu.setVisibility(View.GONE);
        }else {
            cancelAllMenu.setVisibility(View.GONE);
            setCancelSelectMenu(trackListFragment.getTrackSetId());

        }
    }

    /**
     * Visible as soon as one selected track belongs to trackSetId, and hidden otherwise.
     */
    private void setCancelSelectMenu(int trackSetId){
        boolean isSelect = false;
        for (Track track : selectTrackList) {
            if (track.getTrackSetId() == trackSetId){
                isSelect = true;
                break;
            }
        }
        cancelSelectMenu.setVisibility(isSelect ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubTrackSelectChangedEvent event) {
        // A null event or an event without a track changes nothing.
        if (event != null){
            Logger.i("MainFragment", "收到选择曲目变化事件通知");
            if (event.getTrack() == null){
                return;
            }

            // Any existing entry with the same set and track id is removed first. Selecting an
            // already chosen track therefore replaces its entry instead of adding a duplicate, and
            // deselecting removes it.
            ClubTrack circleTrack = getClubTrackById(event.getTrack().getTrackSetId(), event.getTrack().getId());
            if (circleTrack != null){
                selectTrackList.remove(circleTrack);
            }

            if (event.isSelect()){
                selectTrackList.add(event.getTrack());
            }
            setTrackChangedViews();
        }
    }

    /**
     * Linear search that matches both ids and returns null when the pair is not selected.
     */
    private ClubTrack getClubTrackById(int setId, int trackId){
        for (ClubTrack circleTrack : selectTrackList) {
            if (circleTrack.getId() == trackId && circleTrack.getTrackSetId() == setId){
                return circleTrack;
            }
        }

        return null;
    }

    /**
     * Returns the list itself, so changes made by a caller change this screen's selection.
     */
    public List<ClubTrack> getSelectTrackList() {
        return selectTrackList;
    }

    @Override
    protected void onGoBack() {

        // With no back stack entry, the default back action runs. Otherwise the track list is
        // popped instead of leaving the screen.
        if (getChildFragmentManager().getFragments() == null || getChildFragmentManager().getBackStackEntryCount() <= 0){
            super.onGoBack();
        }else {
            // The flag value 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the named entry
            // itself is popped as well as anything above it.
            getChildFragmentManager().popBackStack("TrackListFragment", 1);
            if (trackSetFragment != null){
                trackSetFragment.onResume();
            }
            // Once the set list is back on top, the per-set item hides and clear-all shows only if
            // something is selected.
            cancelSelectMenu.setVisibility(View.GONE);
            cancelAllMenu.setVisibility(selectTrackList.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    private RequestSubscriber<RequestResult<Integer>> requestResultRequestSubscriber;

    /**
     * The subscriber is reused until it is unsubscribed; after that, the next submit builds a new
     * one.
     */
    private RequestSubscriber<RequestResult<Integer>> getRequestResultRequestSubscriber(){
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()){
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {
                @Override
                public void onBefore() {
                    // Paired with hideLockLoading in onAfter, so the screen is blocked only while
                    // the request runs.
                    showLockLoading();
                }

                @Override
                public void onComplete(RequestResult<Integer> requestResult) {
                    // Success needs a non-null result, code 0 and data greater than 0. Anything
                    // else is wrapped in an ApiException and reported through onError.
                    if (requestResult != null && requestResult.getCode() == 0 && requestResult.getData() > 0){
                        getActivity().finish();
                        EventBus.getDefault().post(new CreateClubTaskSuccessEvent());
                    }else {
                        onError(new ApiException(requestResult));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Error code 1 shows a generic service message; any other code shows the
                    // exception's own message.
                    if (e.getCode() == 1){
                        toastMessage("服务异常");
                    }else {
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
        // A pending create request is dropped and event delivery stops before the fragment is
        // destroyed.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public String getDescription() {
        return "group_task_solfege_create";
    }
}
