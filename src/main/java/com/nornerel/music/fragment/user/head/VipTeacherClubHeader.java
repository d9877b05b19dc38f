/*
 * Lists clubs in a layout_vip_club header and lets the viewer join one from its row. The adapter's
 * apply callback either opens an EditInfoDialog for an application text when the club requires
 * verification, or joins at once. Both requests report through one shared RequestSubscriber that
 * shows and hides the fragment's lock loading, dismisses the dialog and notifies the row on
 * success. onDestroy unsubscribes it before the base teardown.
 */
package com.nornerel.music.fragment.user.head;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.user.Club;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.fragment.user.adapter.UserClubAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.EditInfoDialog;
import com.nornerel.music.widget.LinearLayoutListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VipTeacherClubHeader extends AbsBaseHeader<List<Club>> {

    @BindView(R.id.yi_teacher_club_list)
    LinearLayoutListView teacherClubList;

    @BindView(R.id.yi_teacher_club_container)
    LinearLayout teacherClubContainer;

    /**
     * Built once, on the first non-empty bind, around clubList, so later binds update it by
     * refilling that list.
     */
    private UserClubAdapter userClubAdapter;

    private List<Club> clubList = new ArrayList<>();

    /**
     * Created lazily on the first verified apply and reused; its submit and cancel listener is
     * replaced on every apply so it acts on the club just tapped.
     */
    private EditInfoDialog applyClubDialog;

    /**
     * Shared by every join and apply request; applyClubRequestSubscriber decides when it is
     * replaced.
     */
    private RequestSubscriber<RequestResult> applyClubRequestSubscriber;

    @Override
    public void bindingData(List<Club> mHeadInfoResponse) {
        // Null returns with visibility untouched; an empty list hides the container.
        if (mHeadInfoResponse == null) {
            return;
        }
        this.mHeadInfoResponse = mHeadInfoResponse;
        if (mHeadInfoResponse != null && !mHeadInfoResponse.isEmpty()) {
            clubList.clear();
            clubList.addAll(mHeadInfoResponse);
            if (userClubAdapter == null) {
                userClubAdapter = new UserClubAdapter(getContext(), clubList, R.layout.layout_vip_teacher_club_item, new UserClubAdapter.OnApplyClubCallback() {
                    @Override
                    public void onApply(final Club clubList, final UserClubAdapter.OnApplyClubSuccessCallback callback) {
                        // Taps after the fragment is gone or finished are ignored, since the
                        // dialog and the loading both need it.
                        if (getFragment() == null || getFragment().isFragmentFinished()) {
                            return;
                        }
                        if (LoginCache.getInstance().isLogin()) {
                            // Clubs whose isVerify is true need an application text, entered in a
                            // dialog whose info length is set to 100; other clubs are joined
                            // directly.
                            if (clubList != null && clubList.getClub().isVerify()) {
                                if (applyClubDialog == null) {
                                    applyClubDialog = new EditInfoDialog();
                                    applyClubDialog.setDialogTitle("申请加入圈子");
                                    applyClubDialog.setDialogInfoLength(100);
                                    applyClubDialog.setEditHint("请填写申请信息");
                                }
                                applyClubDialog.setOnEditInfoActionInterface(new EditInfoDialog.OnEditInfoActionInterface() {
                                    @Override
                                    public void onSubmit(String content) {
                                        // The fully qualified name is needed because Club in this
                                        // file already means the imported entity class.
                                        com.nornerel.music.domain.Club.applyClub(clubList.getClub().getId(), content, applyClubRequestSubscriber(callback));
                                    }

                                    @Override
                                    public void onCancel() {
                                        applyClubDialog.dismissAllowingStateLoss();
                                    }
                                });
                                applyClubDialog.show(getFragment().getChildFragmentManager(), "ApplyWindow");
                            } else {
                                com.nornerel.music.domain.Club.joinClub(clubList.getClub().getId(), applyClubRequestSubscriber(callback));
                            }
                        } else {
                            // Without a login the login screen opens, passing 8, and no request is
                            // sent.
                            UIHelper.openLoginActivity(getContext(), 8);
                        }
                    }
                });
            }
            teacherClubList.setDividerView(R.layout.layout_line);
            teacherClubList.setAdapter(userClubAdapter);
            teacherClubContainer.setVisibility(View.VISIBLE);
        } else {
            teacherClubContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the current subscriber while it is still subscribed, otherwise builds a new one. The
     * callback is captured only when a new one is built, so a call made while an earlier request
     * is still subscribed keeps that request's callback.
     */
    private RequestSubscriber<RequestResult> applyClubRequestSubscriber(final UserClubAdapter.OnApplyClubSuccessCallback callback) {
        if (applyClubRequestSubscriber == null || applyClubRequestSubscriber.isUnsubscribed()) {
            applyClubRequestSubscriber = new RequestSubscriber<RequestResult>() {
                @Override
                public void onBefore() {
                    getFragment().showLockLoading();
                }

                @Override
                public void onComplete(RequestResult result) {
                    // Only code 0 counts as success: it logs the group_apply_success analytics
                    // event, closes the dialog if one exists and notifies the row; any other
                    // result, or a null one, goes to onError wrapped in an ApiException.
                    if (result != null && result.getCode() == 0) {
                        MobclickAgent.onEvent(getContext(), "group_apply_success");
                        if (applyClubDialog != null) {
                            applyClubDialog.dismissAllowingStateLoss();
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException ex) {
                    // Failures are logged and shown to the user as a toast with the exception's
                    // message.
                    Logger.e("VipTeacherHeader", ex.getMessage());
                    getFragment().toastMessage(ex.getMessage());
                }

                @Override
                public void onAfter() {
                    getFragment().hideLockLoading();
                }
            };
        }
        return applyClubRequestSubscriber;
    }

    @Override
    public void onDestroy() {
        // Releases any pending join or apply request before the base teardown.
        SubscriberUtils.unSubscriber(applyClubRequestSubscriber);
        super.onDestroy();
    }

    @Override
    public int inflateViewId() {
        return R.layout.layout_vip_club;
    }
}
