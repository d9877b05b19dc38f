/*
 * Screen for choosing which kind of task to create for a club, showing how many of each kind have
 * been published. The club id arrives in the arguments bundle, and requestData loads both counts
 * into the two labels. Tapping a kind opens its selection screen with the same id. The fragment
 * registers with EventBus in layoutInit and unregisters in onDestroy; while it is registered, a
 * task-created event closes the host activity.
 */
package com.nornerel.music.fragment.club;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubTaskCount;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.CreateClubTaskSuccessEvent;
import com.nornerel.music.fragment.club.audition.ChooseSongFragment;
import com.nornerel.music.fragment.club.solfege.ChooseTrackFragment;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateTaskHomeFragment extends AbsFragment {

    /**
     * Bundle key for the club id, written by launch and read by parserParams.
     */
    public static final String ARGS_ID = "args.club_id";

    @BindView(R.id.yi_task_sofege_count)
    TextView taskSofegeCount;
    @BindView(R.id.yi_task_audiotion_count)
    TextView taskAuditionCount;

    private int clubId;

    private RequestSubscriber<RequestResult<ClubTaskCount>> requestResultRequestSubscriber;

    /**
     * Packs the club id into the arguments and opens this screen with the action bar shown.
     */
    public static void launch(Context context, int clubId) {
        FragmentParameter params = new FragmentParameter(CreateTaskHomeFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, clubId);
        params.setParams(bundle);
        params.setActionBarVisible(true);
        UIHelper.jumpFragment(context, params);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_create_task;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setTitle("选择任务类型");
        setHomeAsUpEnabled(true);
        // Registered here and unregistered in onDestroy. EventBus rejects a second registration of
        // the same subscriber, so this pair must stay matched.
        EventBus.getDefault()
                .register(this);
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);

        // A missing id falls back to 0, which is then passed unchanged to the count request and to
        // both task screens.
        clubId = bundle.getInt(ARGS_ID, 0);
    }

    @Override
    public void requestData() {
        super.requestData();
        // Reuses the cached subscriber unless it has been unsubscribed.
        Club.getClubTaskCount(clubId, getRequestResultRequestSubscriber());
    }

    /**
     * Fills both labels from the same format. For example, getSofege() returning 3 replaces %d
     * with 3 in the first label; the audition label shows getAccompany().
     */
    private void setCountViews(ClubTaskCount taskCount) {
        taskSofegeCount.setText(String.format("已发布%d次", taskCount.getSofege()));
        taskAuditionCount.setText(String.format("已发布%d次", taskCount.getAccompany()));
    }

    @Override
    @OnClick({R.id.yi_task_audiotion, R.id.yi_task_sofege})
    public void onClick(View v) {
        switch (v.getId()) {
            // Each kind opens its own selection screen and passes along the club id.
            case R.id.yi_task_audiotion:
                ChooseSongFragment.launch(getContext(), clubId);
                break;
            case R.id.yi_task_sofege:
                ChooseTrackFragment.launch(getContext(), clubId);
                break;
        }
    }

    /**
     * Returns the cached subscriber, rebuilding it once it has been unsubscribed. onComplete
     * accepts only code 0 with non-null data; anything else goes to onError, which shows a fixed
     * message for code 1 and the exception's own message otherwise.
     */
    private RequestSubscriber<RequestResult<ClubTaskCount>> getRequestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<ClubTaskCount>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<ClubTaskCount> requestResult) {
                    if (requestResult != null && requestResult.getCode() == 0 && requestResult.getData() != null) {
                        setCountViews(requestResult.getData());
                    } else {
                        onError(new ApiException(requestResult));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    if (e.getCode() == 1)
                        toastMessage("服务异常");
                    else
                        toastMessage(e.getMessage());
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestResultRequestSubscriber;
    }

    /**
     * Delivered on the main thread. It closes the whole host activity, not just this fragment,
     * once a task has been created on a later screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreateClubTaskSuccessEvent event) {
        if (event != null) {
            Logger.i("CreateTaskHomeFragment", "收到创建任务成功通知");
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribes the count request and unregisters from EventBus, matching the registration
        // in layoutInit.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        EventBus.getDefault()
                .unregister(this);
        super.onDestroy();
    }

    @Override
    public String getDescription() {
        return "group_task_create";
    }
}
