/*
 * Lets a user pick accompaniment songs for a club training task and submit them as one
 * comma-joined id list with an optional remark. A song list child fragment is added in
 * initWidgets. Selection changes arrive as ClubSongSelectChangedEvent on the main thread and
 * update selectSongList, the shared selection that setSongChangedViews shows in the count, state
 * icon, submit button and cancel-all menu. Tapping the selected area slides a selected-list child
 * fragment onto a named back stack, and onGoBack pops it before leaving the screen. Submitting
 * sends the ids and remark to Club.createClubTask, and a successful result finishes the activity
 * and posts CreateClubTaskSuccessEvent.
 */
package com.nornerel.music.fragment.club.audition;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubSong;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.ClubSongSelectChangedEvent;
import com.nornerel.music.event.CreateClubTaskSuccessEvent;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.StateImageView;
import com.nornerel.music.widget.EditInfoDialog;
import com.nornerel.music.widget.MenuItem;
import com.nornerel.music.widget.StateLinearLayout;
import com.nornerel.music.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseSongFragment extends AbsFragment {
    /**
     * Bundle key for the club id, used both for this fragment's own arguments and for the song
     * list child's arguments.
     */
    public static final String ARGS_ID = "args.club_id";
    @BindView(R.id.yi_club_choose_state)
    StateImageView stateView;
    @BindView(R.id.yi_club_choose_count)
    TextView countView;
    @BindView(R.id.yi_club_submit)
    StateLinearLayout submitButton;
    
    /**
     * Child fragment shown first in R.id.yi_fragment; its onPause is called while the selected
     * list covers it and its onResume when that list is popped.
     */
    private ClubTaskSongListFragment songListFragment;
    /**
     * Created on first open and reused afterwards; its isAdded state is how the other methods tell
     * whether the selected list is on screen.
     */
    private TaskChooseSelectedListFragment selectedListFragment;
    
    /**
     * Current selection, holding at most one entry per song id because the event handler removes
     * any entry with the same id before adding; getSelectSongList returns this same list.
     */
    private List<ClubSong> selectSongList = new ArrayList<>();
    /**
     * Read from arguments in parserParams; 0 when the key is absent.
     */
    private int clubId;
    
    /**
     * Created once in onCreateTitleBarMenu; setSongChangedViews calls it without a null check, so
     * the menu must exist before any selection update runs.
     */
    private MenuItem cancelAllMenu;
    /**
     * Built and configured on the first submit tap and reused after that; only its listener is set
     * again on each show.
     */
    private EditInfoDialog editInfoDialog;
    
    /**
     * Opens this screen with the action bar shown and no prepare-loading, passing clubId under
     * ARGS_ID.
     */
    public static void launch(Context context, int clubId) {
        FragmentParameter parameter = new FragmentParameter(ChooseSongFragment.class);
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
        // Keeps the layout from resizing when the soft keyboard appears and starts with the
        // keyboard hidden.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        songListFragment = new ClubTaskSongListFragment();
        
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, clubId);
        songListFragment.setArguments(bundle);
        // Paired with unregister in onDestroy, so the @Subscribe handler receives selection
        // changes for the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }
    
    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitle("选择伴奏");
    }
    
    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        clubId = bundle.getInt(ARGS_ID, 0);
        
    }
    
    @Override
    protected int getContentView() {
        return R.layout.fragment_choose_track;
    }
    
    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Sets the empty-selection state before the list is shown: count 0, submit and state view
        // disabled, cancel menu hidden.
        setSongChangedViews();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the add run even after state has been saved, at the cost of
        // the transaction possibly being lost on restore.
        ft.add(R.id.yi_fragment, songListFragment).commitAllowingStateLoss();
    }
    
    /**
     * Slides the selected list over the song list in the same container. The back-stack name
     * matches the one popped in onGoBack, and the reverse animations play on that pop. The song
     * list's onPause is called directly so it acts as paused while covered.
     */
    private void showSelectListFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(
                R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_right_exit,
                R.anim.fragment_slide_right_back_in,
                R.anim.fragment_slide_left_back_out);
        ft.addToBackStack("SelectListFragment");
        
        if (selectedListFragment == null) {
            selectedListFragment = new TaskChooseSelectedListFragment();
        }
        ft.add(R.id.yi_fragment, selectedListFragment).commitAllowingStateLoss();
        if (songListFragment != null) {
            songListFragment.onPause();
        }
    }
    
    @Override
    @OnClick(value = {R.id.yi_selected, R.id.yi_club_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yi_selected:
                // Opens the selected list only when something is selected and it is not already
                // added, so repeated taps do not stack copies.
                if (!selectSongList.isEmpty() && (selectedListFragment == null || !selectedListFragment.isAdded())) {
                    showSelectListFragment();
                }
                break;
            case R.id.yi_club_submit:
                showRemarkWindow();
                break;
        }
    }
    
    private void showRemarkWindow() {
        if (editInfoDialog == null) {
            editInfoDialog = new EditInfoDialog();
            editInfoDialog.setDialogTitle("训练任务说明");
            editInfoDialog.setDialogInfoLength(100);
            editInfoDialog.setEditHint("请输入备注信息（选填）");
        }
        // Sets the listener again on every show.
        editInfoDialog.setOnEditInfoActionInterface(new EditInfoDialog.OnEditInfoActionInterface() {
            @Override
            public void onSubmit(String content) {
                // An empty selection only shows a toast and sends nothing.
                if (selectSongList.isEmpty()) {
                    toastMessage("请选择至少一首伴奏");
                } else {
                    // Joins ids with commas and no trailing comma, e.g. ids 3, 8, 12 give
                    // "3,8,12"; a single song gives just its id.
                    String songIds = "";
                    for (int i = 0; i < selectSongList.size(); i++) {
                        songIds += selectSongList.get(i).getId() + (i == selectSongList.size() - 1 ? "" : ",");
                    }
                    // Sends the club id, the literal 2, the joined ids and the remark text; the
                    // result goes to the reused subscriber from getRequestResultRequestSubscriber.
                    Club.createClubTask(clubId,
                            2,
                            songIds,
                            content,
                            getRequestResultRequestSubscriber());
                }
            }
    
            @Override
            public void onCancel() {
                // Cancel only closes the dialog; the selection is kept.
                editInfoDialog.dismissAllowingStateLoss();
            }
        });
        editInfoDialog.show(getChildFragmentManager(), "RemarkWindow");
    }
    
    @Override
    public void onCreateTitleBarMenu(TitleBar mTitleBar, ViewGroup parent) {
        super.onCreateTitleBarMenu(mTitleBar, parent);
        // Reuses the same item if the title bar menu is built again.
        if (cancelAllMenu == null) {
            cancelAllMenu = new MenuItem(getContext());
        }
        cancelAllMenu.setText("取消选择");
        cancelAllMenu.setTextColor(Color.WHITE);
        // This id is what onMenuClicked checks to recognise the cancel-all item.
        cancelAllMenu.setId(android.R.id.text1);
        mTitleBar.add(cancelAllMenu);
    }
    
    @Override
    public void onMenuClicked(TitleBar titleBar, MenuItem item) {
        super.onMenuClicked(titleBar, item);
        if (item.getId() == android.R.id.text1) {
            clearAllSelected();
        }
    }
    
    /**
     * Empties the selection. If the selected list is showing it is refreshed and popped back to
     * the song list; otherwise only the song list redraws. The summary views are updated in both
     * cases.
     */
    private void clearAllSelected() {
        selectSongList.clear();
        if (selectedListFragment != null
                && selectedListFragment.isAdded()
                && !selectedListFragment.isDetached()) {
            selectedListFragment.dataChanged();
            onGoBack();
        } else {
            songListFragment.notifyDataSetChanged();
        }
        setSongChangedViews();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubSongSelectChangedEvent event) {
        if (event != null) {
            Logger.i("ChooseSongFragment", "收到选择伴奏变化事件通知");
            if (event.getSong() != null) {
                ClubSong selectedSong = getClubSongById(event.getSong().getId());
                if (selectedSong != null) {
                    selectSongList.remove(selectedSong);
                }
                if (event.isSelect()) {
                    selectSongList.add(event.getSong());
                }
                if (selectedListFragment != null
                        && selectedListFragment.isAdded()
                        && !selectedListFragment.isDetached()) {
                    selectedListFragment.dataChanged();
                    if (selectSongList.isEmpty()) {
                        onGoBack();
                    }
                }
                setSongChangedViews();
            }
        }
    }
    
    /**
     * Linear search by id; returns null when no selected song matches.
     */
    private ClubSong getClubSongById(int id) {
        for (ClubSong e : selectSongList) {
            if (e.getId() == id) {
                return e;
            }
        }
        return null;
    }
    
    /**
     * With nothing selected, disables the state icon and submit button and shows 0; otherwise
     * shows the count, e.g. 3 songs give "3". The cancel-all menu is visible only for a non-empty
     * selection.
     */
    private void setSongChangedViews() {
        if (getSelectSongList().isEmpty()) {
            stateView.setEnabled(false);
            countView.setText("0");
            submitButton.setEnabled(false);
        } else {
            stateView.setEnabled(true);
            countView.setText(String.valueOf(getSelectSongList().size()));
            submitButton.setEnabled(true);
        }
        cancelAllMenu.setVisibility(getSelectSongList().isEmpty() ? View.GONE : View.VISIBLE);
    }
    
    public List<ClubSong> getSelectSongList() {
        return selectSongList;
    }
    
    @Override
    public String getDescription() {
        return "group_task_accompany_create";
    }
    
    /**
     * A null child fragment list, or no back-stack entry, runs the normal back action. Otherwise
     * the selected list is popped by name, inclusive of its own entry, and the song list is
     * resumed.
     */
    @Override
    protected void onGoBack() {
        if (getChildFragmentManager().getFragments() == null) {
            super.onGoBack();
        } else {
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                getChildFragmentManager().popBackStack("SelectListFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                if (songListFragment != null) {
                    songListFragment.onResume();
                }
            } else {
                super.onGoBack();
            }
        }
        
    }

    /**
     * Subscriber reused across submits until it has been unsubscribed.
     */
    private RequestSubscriber<RequestResult<Integer>> requestResultRequestSubscriber;

    private RequestSubscriber<RequestResult<Integer>> getRequestResultRequestSubscriber() {
        // A new subscriber is built when none exists or the previous one is unsubscribed, since an
        // unsubscribed RxJava subscriber receives nothing more.
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {
                
                @Override
                public void onBefore() {
                    // Blocks the screen with a loading indicator during the request; onAfter hides
                    // it.
                    showLockLoading();
                }
                
                @Override
                public void onComplete(RequestResult<Integer> entity) {
                    // Success needs a non-null result, code 0 and data greater than 0; anything
                    // else goes to onError as an ApiException built from the result.
                    if (entity != null
                            && entity.getCode() == 0
                            && entity.getData() > 0) {
                        // Finishes the host activity, then posts CreateClubTaskSuccessEvent on the
                        // default bus.
                        getActivity().finish();
                        EventBus.getDefault().post(new CreateClubTaskSuccessEvent());
                    } else {
                        onError(new ApiException(entity));
                    }
                }
                
                @Override
                public void onError(ApiException ex) {
                    // Error code 1 gets a fixed toast; other codes show the exception message.
                    if (ex.getCode() == 1) {
                        toastMessage("服务异常");
                    } else {
                        toastMessage(ex.getMessage());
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
        // Unregisters before super.onDestroy, matching the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
