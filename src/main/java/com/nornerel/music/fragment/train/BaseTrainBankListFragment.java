/*
 * Shows a list of question banks in a loading-page/list switcher and lets the user toggle between
 * a normal and a wrong-answer view of the same list. Subclasses decide how the list is fetched in
 * getBankListData and pass getCallback() as the result handler. The handler fills the shared list
 * and runs the page-loading callbacks. The hasLoaded flag keeps the loading page involved only
 * until the first successful load. needRefreshList causes a reload on resume, and
 * needRefreshTrainMainList causes a refresh event to be posted on finish.
 */
package com.nornerel.music.fragment.train;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.QuestionBank;
import com.nornerel.music.event.RefreshTrainMainListEvent;
import com.nornerel.music.fragment.train.adapter.TrainQuestBankListAdapter;
import com.nornerel.music.view.LoadingPage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseTrainBankListFragment extends AbsFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.yi_train_title_exercise)
    CheckedTextView mTrainExerciseBtn;
    @BindView(R.id.yi_train_title_wrong_exercise)
    CheckedTextView mTrainWrongExerciseBtn;
    @BindView(R.id.yi_simple_list_view)
    ListView mListView;

    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;


    /**
     * Created in initWidgets over mListData, so mListData must be changed in place and never
     * reassigned, or the adapter stops seeing updates.
     */
    protected TrainQuestBankListAdapter trainQuestBankListAdapter;

    protected List<QuestionBank> mListData = new ArrayList<>();

    /**
     * When set by a subclass, finish() posts a RefreshTrainMainListEvent so the caller's list can
     * refresh.
     */
    protected boolean needRefreshTrainMainList = false;

    /**
     * Checked in onResume; it is cleared before reload() so the reload runs only once per request.
     */
    protected boolean needRefreshList = false;

    @Override
    protected int getContentView() {
        return R.layout.fragment_listen_music_train_main;
    }

    @Override
    protected void initWidgets() {
        trainQuestBankListAdapter = new TrainQuestBankListAdapter(getContext(), mListData, R.layout.layout_train_exercise_item);
        mListView.setAdapter(trainQuestBankListAdapter);
        mListView.setOnItemClickListener(this);
        loadingPage.setPageLoadingListener(this);
    }

    /**
     * Keeps the two title buttons mutually exclusive; the adapter then shows the same list in
     * exercise mode.
     */
    @OnClick(R.id.yi_train_title_exercise)
    void onExerciseSelected() {
        mTrainExerciseBtn.setChecked(true);
        mTrainWrongExerciseBtn.setChecked(false);
        trainQuestBankListAdapter.showTypeExercise();
    }

    @OnClick(R.id.yi_train_title_wrong_exercise)
    void onWrongExerciseSelected() {
        mTrainExerciseBtn.setChecked(false);
        mTrainWrongExerciseBtn.setChecked(true);
        trainQuestBankListAdapter.showTypeWrongExercise();
    }

    @Override
    public void requestData() {
        super.requestData();
        getBankListData();
    }

    public abstract void getBankListData();


    /**
     * Subclasses pass this handler to their request so that results land in mListData and drive
     * the loading page.
     */
    protected RequestHandler getCallback() {
        return requestExerciseListHandler;
    }

    protected ListView getListView() {
        return mListView;
    }

    /**
     * Returns 0 while the exercise button is checked and 1 otherwise, including when neither
     * button is checked.
     */
    protected int getTabIndex() {
        return !mTrainExerciseBtn.isChecked() ? 1 : 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefreshList) {
            needRefreshList = false;
            reload();
        }
    }

    @OnClick(R.id.yi_back)
    void onBack() {
        onGoBack();
    }

    @Override
    public void finish() {
        if (needRefreshTrainMainList) {
            EventBus.getDefault().post(new RefreshTrainMainListEvent());
        }
        super.finish();
    }

    /**
     * Stays false until the first successful load; after that, results no longer touch the loading
     * page.
     */
    private boolean hasLoaded = false;

    @Override
    protected boolean isPageLoadingAvailable() {
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        // The binding nulls loadingPage on unbind, so a callback arriving after that returns here
        // without touching views.
        if (loadingPage == null)
            return;
        loadingPage.loadingSuccess();
        // Moves from the loading page to the list only if it is currently showing, so a repeated
        // success does not flip back.
        if (viewSwitcher.getCurrentView() == loadingPage) {
            viewSwitcher.showNext();
        }
        hasLoaded = true;
    }

    @Override
    public void pageLoadingError() {
        if (loadingPage == null)
            return;
        loadingPage.loadingError();
        // A ViewSwitcher has two children, so showPrevious from the list brings the loading page
        // back to show the error.
        if (viewSwitcher.getCurrentView() != loadingPage) {
            viewSwitcher.showPrevious();
        }
    }

    @Override
    public void pageLoadingNetworkError() {
        if (loadingPage == null)
            return;
        loadingPage.loadingNetworkError();
        if (viewSwitcher.getCurrentView() != loadingPage) {
            viewSwitcher.showPrevious();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the list request before teardown so its callbacks do not run against a destroyed
        // fragment.
        requestExerciseListHandler.sendCancelMessage();
        super.onDestroy();
    }


    private RequestHandler requestExerciseListHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            List<QuestionBank> sources = JSON.parseArray(response.getData(), QuestionBank.class);
            // A null or empty result leaves the previous list untouched instead of clearing it.
            if (sources != null && !sources.isEmpty()) {
                mListData.clear();
                mListData.addAll(sources);
                trainQuestBankListAdapter.notifyDataSetChanged();
                // Clears only the parsed list after its elements have been copied into mListData.
                sources.clear();
            }

            if (isPageLoadingAvailable())
                pageLoadingSuccess();
        }

        @Override
        public void onFailure(int code, int subCode, String message) {

            if (isPageLoadingAvailable()) {
                // For example, code 0 with subCode 5 counts as a network error, while code 0 with
                // subCode 100, or any non-zero code, shows the general error.
                if (code == 0 && subCode < 100) {
                    pageLoadingNetworkError();
                } else {
                    pageLoadingError();
                }
            }
        }
    };

    @Override
    public String getDescription() {
        // Returns null when neither title button is checked.
        if (mTrainExerciseBtn.isChecked())
            return "questionBank_list";
        else  if(mTrainWrongExerciseBtn.isChecked())
            return  "questionBank_error";
        return null;
    }
}
