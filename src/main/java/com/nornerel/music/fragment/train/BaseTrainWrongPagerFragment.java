/*
 * Hosts a swipeable list of one bank's wrong-answer records, with a counter and previous, remove
 * and next buttons. requestData loads the bank's wrong records and wraps each as a
 * WrongQuestionInfo without question details; the pager adapter turns these into exercise pages.
 * The fragment starts and binds AudioPlayService and, on the main thread, turns AudioPlayerEvent
 * commands posted by pages into binder calls; until the binder connects, those commands are
 * dropped. Removing a record deletes it on the server first and only then drops it from the local
 * list. finish posts a refresh event when anything was deleted.
 */
package com.nornerel.music.fragment.train;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.WrongInfo;
import com.nornerel.music.beans.WrongQuestionInfo;
import com.nornerel.music.fragment.train.adapter.WrongExerciseViewPagerAdapter;
import com.nornerel.music.fragment.train.event.AudioPlayerEvent;
import com.nornerel.music.fragment.train.event.RefreshQuestionBankListEvent;
import com.nornerel.music.fragment.train.internal.PageType;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.services.AudioPlayService;
import com.nornerel.music.util.Logger;
import com.nornerel.music.widget.MenuItem;
import com.nornerel.music.widget.SingleDirectionViewpager;
import com.nornerel.music.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseTrainWrongPagerFragment extends AbsFragment {

    @BindView(R.id.yi_wrong_pre_btn)
    TextView preBtn;

    @BindView(R.id.yi_exercise_view_pager)
    SingleDirectionViewpager viewpager;

    @BindView(R.id.yi_wrong_remove_btn)
    TextView removeBtn;

    @BindView(R.id.yi_wrong_next_btn)
    TextView nextBtn;

    public static final String ARGS_BANKID = "bank.id";
    public static final String ARGS_BANKTITLE = "bank.title";

    /**
     * Static, so it is shared by every instance; layoutInit overwrites it with the subclass type,
     * and the adapter built in initWidgets reads it through getType().
     */
    private static PageType pageType;
    /**
     * Null until the service connects; every use checks for null first.
     */
    private AudioPlayService.Binder binder = null;

    private int bankId;
    private String bankTitle;
    protected MenuItem menuItem;
    private ViewPager.OnPageChangeListener pageChangeListener;
    protected WrongExerciseViewPagerAdapter pagerAdapter;
    protected ArrayList<WrongQuestionInfo> mWrongQuestionInfoList;

    /**
     * Set after any successful deletion so finish tells the earlier bank list to refresh.
     */
    protected boolean needRefreshPreviousList = false;

    @Override
    protected int getContentView() {
        return R.layout.fragment_exericse_wrong;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
        setTitleColor(R.color.yc_white);
        setTitleBarBackground(getColor(R.color.yc_title_bar_bg));
        // The audio service is started as well as bound, so it keeps running after onDestroy
        // unbinds it.
        bindAudioService();
        pageType = getPagerType();
    }

    @Override
    protected void parserParams(Bundle arguments) {
        super.parserParams(arguments);
        if (arguments == null) {
            return;
        }
        // A missing bank id reads as 0 and is treated as invalid.
        bankId = arguments.getInt(ARGS_BANKID, 0);
        if (bankId == 0) {
            paramtersError("该试题库不存在!");
        }
        bankTitle = arguments.getString(ARGS_BANKTITLE);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        setTitle(TextUtils.isEmpty(bankTitle) ? "" : bankTitle);
        viewpager.setScrollMode(SingleDirectionViewpager.ScrollDirection.BOTH);
        mWrongQuestionInfoList = new ArrayList<>();
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stops audio from the page being left so only the selected question can play.
                if (binder != null) {
                    binder.stop();
                }
                setFooterBar();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        pagerAdapter = new WrongExerciseViewPagerAdapter(getChildFragmentManager(), getType(), mWrongQuestionInfoList);
        viewpager.setAdapter(pagerAdapter);
        viewpager.addOnPageChangeListener(pageChangeListener);
    }

    private void bindAudioService() {
        Intent intent = new Intent(getContext(), AudioPlayService.class);
        getContext().startService(intent);
        getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onMenuClicked(TitleBar titleBar, MenuItem menuItem) {
        super.onMenuClicked(titleBar, menuItem);
    }

    @Override
    public void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup addMenuContainer) {
        // This title-bar item serves as the position counter that setFooterBar fills in.
        menuItem = new MenuItem(getContext());
        menuItem.setTextColor(Color.WHITE);
        titleBar.add(menuItem);
    }

    protected abstract PageType getPagerType();

    public static PageType getType() {
        return pageType;
    }

    @Override
    public void requestData() {
        super.requestData();
        Request_ykb.getWrongInfo(bankId, wrongRequestHandler);
    }

    private RequestHandler wrongRequestHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            // When the response holds records, the old list is replaced. A null or empty response
            // keeps whatever was shown before, but the adapter and footer are still refreshed.
            List<WrongInfo> list = JSON.parseArray(response.getData(), WrongInfo.class);
            if (list != null && !list.isEmpty()) {
                mWrongQuestionInfoList.clear();
            }
            if (list != null) {
                for (WrongInfo wrongInfo : list) {
                    // The wrapper holds only the wrong record; each exercise page fetches the
                    // question details itself from the record's question id.
                    WrongQuestionInfo info = new WrongQuestionInfo();
                    info.setWrongInfo(wrongInfo);
                    mWrongQuestionInfoList.add(info);
                }
            }
            pagerAdapter.notifyDataSetChanged();
            setFooterBar();
        }

        @Override
        public void onFailure(int code, int errorCode, String errorMessage) {
            toastMessage(errorMessage);
            hideLockLoading();
        }
    };

    /**
     * Counter and button visibility follow the pager position. For example, position 0 of 3 shows
     * "1/3" with previous hidden and next visible, and position 2 of 3 shows "3/3" with next
     * hidden. An empty list shows "1/0" with both buttons hidden.
     */
    private void setFooterBar() {
        try {
            int currentPosition = viewpager.getCurrentItem();
            menuItem.setText(String.format("%d/%d", currentPosition + 1, mWrongQuestionInfoList.size()));
            preBtn.setVisibility(currentPosition > 0 ? View.VISIBLE : View.GONE);
            nextBtn.setVisibility(currentPosition < (mWrongQuestionInfoList.size() - 1) ? View.VISIBLE : View.GONE);
        } catch (IndexOutOfBoundsException ex) {
            Logger.e("IndexOutOfBoundsException", ex.getMessage());
        }
    }

    @OnClick(R.id.yi_wrong_pre_btn)
    void onPreClick() {
        try {
            if (viewpager.getCurrentItem() > 0) {
                viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
            }
        } catch (IndexOutOfBoundsException ex) {
            Logger.e("IndexOutOfBoundsException", ex.getMessage());
        }
    }

    @OnClick(R.id.yi_wrong_remove_btn)
    void onRemoveClick() {
        // Does nothing when there is no record or the pager position is past the end of the list;
        // otherwise a locking loader stays up until delWrongHandler hides it.
        if (mWrongQuestionInfoList == null || mWrongQuestionInfoList.isEmpty() || mWrongQuestionInfoList.size() <= viewpager.getCurrentItem()) {
            return;
        }
        showLockLoading();
        Request_ykb.delWrong(mWrongQuestionInfoList.get(viewpager.getCurrentItem()).getWrongInfo().getQuestionId(), delWrongHandler);
    }

    @OnClick(R.id.yi_wrong_next_btn)
    void onNextClick() {
        try {
            if (viewpager.getCurrentItem() < (mWrongQuestionInfoList.size() - 1)) {
                viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
            }
        } catch (IndexOutOfBoundsException ex) {
            Logger.e("IndexOutOfBoundsException", ex.getMessage());
        }
    }

    private RequestHandler delWrongHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            // The server answers with a boolean payload; only a true result removes the record
            // locally. The loader is hidden in either case.
            Boolean success = JSON.parseObject(response.getData(), Boolean.class);
            if (success.booleanValue()) {
                needRefreshPreviousList = true;
                removeWrong(response.getMessage());
            }
            hideLockLoading();
        }

        @Override
        public void onFailure(int code, int errorCode, String errorMessage) {
            toastMessage(errorMessage);
            hideLockLoading();
        }
    };

    /**
     * Drops the current record after a successful server delete and leaves the screen when none
     * remain. For example, removing index 1 of 4 leaves 3 records. Since 1 > 0 and 1 < 2, the
     * pager is set back to 1, which now holds the record that followed the deleted one.
     */
    private void removeWrong(String message) {
        toastMessage(message);
        try {
            int currentPosition = viewpager.getCurrentItem();
            mWrongQuestionInfoList.remove(currentPosition);
            pagerAdapter.notifyDataSetChanged();
            if (mWrongQuestionInfoList.size() == 0) {
                toastMessage("该题库没有错题了");
                finish();
                return;
            }
            if (currentPosition > 0 && currentPosition < (mWrongQuestionInfoList.size() - 1)) {
                viewpager.setCurrentItem(currentPosition);
            }
            setFooterBar();
        } catch (IndexOutOfBoundsException ex) {
            Logger.e("IndexOutOfBoundsException", ex.getMessage());
        }
    }

    @Override
    public void finish() {
        // Posts the refresh event only when at least one record was deleted on this screen, and
        // stops audio before the screen closes.
        if (needRefreshPreviousList) {
            EventBus.getDefault().post(new RefreshQuestionBankListEvent());
        }
        if (binder != null) {
            binder.stop();
        }
        super.finish();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Binder calls from the page-change listener, finish and the event handler become
            // possible only after this assignment.
            binder = (AudioPlayService.Binder) service;
            Logger.d("音频服务启动");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d("音频服务停止");
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioPlayerEvent event) {
        if (binder == null) {
            return;
        }
        if (event != null) {
            // CMD_SET_SOURCE needs exactly one argument, which is converted with String.valueOf.
            switch (event.getCmd()) {
                case AudioPlayerEvent.CMD_PAUSE:
                    binder.pause();
                    break;
                case AudioPlayerEvent.CMD_PLAY:
                    binder.play();
                    break;
                case AudioPlayerEvent.CMD_SET_SOURCE:
                    if (event.getArgs() != null && event.getArgs().length == 1) {
                        binder.setSource(String.valueOf(event.getArgs()[0]));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bind in layoutInit.
        getContext().unbindService(serviceConnection);
    }

    /**
     * Casts whatever the adapter returns for the current position to the exercise page type; null
     * is returned only for a negative position.
     */
    protected BaseTrainWrongExerciseFragment getCurrentFragment() {
        if (viewpager.getCurrentItem() >= 0) {
            return (BaseTrainWrongExerciseFragment) pagerAdapter.getItem(viewpager.getCurrentItem());
        }
        return null;
    }
}
