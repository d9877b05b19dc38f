/*
 * Works as a routing screen: it loads the target user's detail and then, based on the role, opens
 * one of two other screens and closes itself without animation. A teacher who has a teacher record
 * at level 2 or higher triggers a second request for home data, and that result is handed to
 * VipTeacherHomeFragment. Every other user, including a teacher with no record or a lower level,
 * goes to UCenterActivity. The two requests use separate reusable subscribers, both cancelled in
 * onDestroy. Errors from either request go to the page-loading view while it is available, and to
 * a toast otherwise.
 */
package com.nornerel.music.fragment.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.nornerel.music.R;
import com.nornerel.music.activities.user.UCenterActivity;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.user.UserDetail;
import com.nornerel.music.data.entity.user.UserHome;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.User;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.UIHelper;

public class UserHomeFragment extends AbsFragment {

    /**
     * This key is not the one the list fragments use, so the Bundle must come from this class's
     * launch.
     */
    private static final String ARGS_ID = "args.id";

    /**
     * Unlike the list screens, this one is not marked single-instance and has no swipe-back.
     */
    public static void launch(Context context, int userId) {
        FragmentParameter fragmentParameter = new FragmentParameter(UserHomeFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, userId);
        fragmentParameter.setParams(bundle);
        fragmentParameter.setActionBarVisible(true);
        fragmentParameter.setPrepareLoading(true);
        UIHelper.jumpFragment(context, fragmentParameter);
    }

    private int userId;
    /**
     * Subscriber for the first step, the user detail; requestHomeDataSubscriber handles the second
     * step, which only qualifying teachers reach.
     */
    private RequestSubscriber<RequestResult<UserDetail>> requestSubscriber;
    private RequestSubscriber<RequestResult<UserHome>> requestHomeDataSubscriber;

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_empty;
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        userId = bundle.getInt(ARGS_ID);
    }

    @Override
    public void requestData() {
        super.requestData();
        // Starts the routing chain: first the detail, then possibly the home data.
        User.getOtherUserDetailDelay(userId, getRequestSubscriber());
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        setPageLoadingListener(this);
    }

    /**
     * Reuses the cached subscriber unless none exists or it reports isUnsubscribed.
     */
    private RequestSubscriber<RequestResult<UserDetail>> getRequestSubscriber() {
        if (requestSubscriber == null || requestSubscriber.isUnsubscribed()) {
            requestSubscriber = new RequestSubscriber<RequestResult<UserDetail>>() {
                @Override
                public void onComplete(RequestResult<UserDetail> data) {
                    // A null payload also counts as failure here, because the role is read from
                    // it.
                    if (data != null && data.getCode() == 0 && data.getData() != null) {
                        // The role id from the base record selects the branch; only TEACHER has a
                        // branch of its own.
                        switch (UserRole.valueOf(data.getData().getBase().getRoleId())) {
                            case TEACHER:
                                // Example: a teacher at level 1, or one with no teacher record,
                                // goes to UCenterActivity like any other user; at level 2 or
                                // higher the home data is fetched first.
                                if (data.getData().getTeacher() == null || data.getData().getTeacher().getLevel() < 2) {
                                    UCenterActivity.launch(getActivity(), userId);
                                    // Closes this screen right after starting the next one, with
                                    // no transition animation.
                                    finishNoAnim();
                                } else {
                                    User.getUserHomeData(userId, getRequestHomeDataSubscriber());
                                }
                                break;
                            default:
                                UCenterActivity.launch(getActivity(), userId);
                                finishNoAnim();
                                break;
                        }
                    } else {
                        onError(new ApiException(data));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // While the page-loading view is available, code 5 shows the general error and
                    // other codes show the network error there; otherwise only a toast is shown.
                    if (isPageLoadingAvailable()) {
                        if (e.getCode() != 5) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    } else {
                        toastMessage(e.getMessage());
                    }
                }

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestSubscriber;
    }

    private RequestSubscriber<RequestResult<UserHome>> getRequestHomeDataSubscriber() {
        if (requestHomeDataSubscriber == null || requestHomeDataSubscriber.isUnsubscribed()) {
            requestHomeDataSubscriber = new RequestSubscriber<RequestResult<UserHome>>() {
                @Override
                public void onComplete(RequestResult<UserHome> data) {
                    // Success needs only code 0; the payload goes to VipTeacherHomeFragment as is,
                    // without a null check.
                    if (data != null && data.getCode() == 0) {
                        VipTeacherHomeFragment.launch(getContext(), data.getData());
                        finishNoAnim();
                    } else {
                        onError(new ApiException(data));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    if (isPageLoadingAvailable()) {
                        if (e.getCode() != 5) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    } else {
                        toastMessage(e.getMessage());
                    }
                }

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestHomeDataSubscriber;
    }

    /**
     * Finishes through the base class and then sets both transition animations to 0, so the
     * hand-off to the next screen does not animate; this step is skipped when no activity is
     * attached.
     */
    public void finishNoAnim() {
        super.finish();
        if (getActivity() != null){
            getActivity().overridePendingTransition(0,0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both subscribers after the base teardown, which covers whichever step is still
        // running.
        SubscriberUtils.unSubscriber(requestSubscriber, requestHomeDataSubscriber);
    }
}
