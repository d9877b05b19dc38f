/*
 * Lists pending join requests for a club the user created and lets that user approve or reject
 * them. bindingData(list, clubId) stores the list as header data, sets the count label and builds
 * a ClubApplyListAdapter over it. A tap on a row opens ApplyInfoDialog, and the choice made there,
 * or on the row, reaches onApply. onApply sends the audit through Club.auditClubApply and removes
 * the row at once. The per-request subscriber re-adds the row and rebinds on error, or informs
 * ClubInfoFragment when an approval succeeds. Subscribers are kept in a list so onDestroy can
 * unsubscribe all of them.
 */
package com.nornerel.music.fragment.club.head;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.beans.UserInfo;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubApply;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.fragment.club.ApplyInfoDialog;
import com.nornerel.music.fragment.club.ClubInfoFragment;
import com.nornerel.music.fragment.club.adapter.ClubApplyListAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.widget.LinearLayoutListView;

import java.util.ArrayList;
import java.util.List;

public class ClubCreatorApplyHeader extends AbsBaseHeader<List<ClubApply>>
        implements ClubApplyListAdapter.OnApplyClickListener {

    @BindView(R.id.yi_club_apply_count)
    TextView applyCountView;
    @BindView(R.id.yi_club_apply_list)
    LinearLayoutListView layoutListView;
    @BindView(R.id.yi_apply_list_empty_view)
    View emptyView;

    private ApplyInfoDialog applyInfoDialog;
    private ClubApplyListAdapter listAdapter;

    /**
     * Only the two-argument bindingData sets clubId, so onApply relies on that call having run
     * first.
     */
    private int clubId;

    @Override
    public int inflateViewId() {
        return R.layout.head_club_apply;
    }

    @Override
    public void bindingData(List<ClubApply> clubApplies) {
        // This form only stores the list and refreshes no views; the two-argument overload calls
        // it and then redraws.
        this.mHeadInfoResponse = clubApplies;
    }

    public void bindingData(List<ClubApply> clubApplies, int clubId) {
        // A null list leaves clubId and every view unchanged.
        if (clubApplies == null) {
            return;
        }
        this.bindingData(clubApplies);
        this.clubId = clubId;
        // The label shows the list size; for example, three requests give 共3人.
        applyCountView.setText(String.format("加入申请（共%d人）", clubApplies.size()));

        // A new adapter is built on each call, so a rebind after an error replaces all the old
        // rows.
        listAdapter = new ClubApplyListAdapter(getContext(), getHeaderData(), R.layout.layout_club_apply_list_item);
        listAdapter.setOnApplyClickListener(this);
        layoutListView.setAdapter(listAdapter);
        emptyView.setVisibility(listAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showApplyInfoWindow(final ClubApply clubApply) {
        // The dialog is created once and reused, with reject on the left button and pass on the
        // right.
        if (applyInfoDialog == null) {
            applyInfoDialog = new ApplyInfoDialog();
            applyInfoDialog.setLeftButtonText("拒绝");
            applyInfoDialog.setRightButtonText("通过");
        }
        applyInfoDialog.setClubApply(clubApply);
        // The listener is set again on every show, so onPass acts on the apply currently displayed
        // rather than the first one shown.
        applyInfoDialog.setOnApplyActionInterface(new ApplyInfoDialog.OnApplyActionInterface() {
            @Override
            public void onPass(boolean isPass) {
                onApply(clubApply, isPass);
                applyInfoDialog.dismissAllowingStateLoss();
            }
        });
        applyInfoDialog.show(getFragment().getChildFragmentManager(), "ApplyInfoWindow");
    }

    @Override
    public void onApply(ClubApply clubApply, boolean isPass) {
        // The row is removed as soon as the audit request is sent, without waiting for the server
        // reply; a failed request puts it back.
        Club.auditClubApply(clubApply.getUser().getUserInfo().getId(), clubId, isPass,
                requestResultRequestSubscriber(clubApply, clubApply.getUser().getUserInfo(), isPass));
        listAdapter.remove(clubApply);
        emptyView.setVisibility(listAdapter.isEmpty() ? View.VISIBLE : View.GONE);

        // The count is read from the header data after the row has been removed.
        applyCountView.setText(String.format("加入申请（共%d人）", getHeaderData().size()));
    }

    @Override
    public void onShowInfo(ClubApply clubApply) {
        showApplyInfoWindow(clubApply);
    }

    /**
     * Holds every subscriber ever created, finished ones included, until onDestroy.
     */
    private List<RequestSubscriber<RequestResult<String>>> requestResultRequestSubscribers = new ArrayList<>();

    private RequestSubscriber<RequestResult<String>> requestResultRequestSubscriber(final ClubApply clubApply, final UserInfo userInfo, final boolean isPass) {
        // A new subscriber is made for every request so each one keeps its own request, user and
        // decision.
        RequestSubscriber<RequestResult<String>> requestResultRequestSubscriber = new RequestSubscriber<RequestResult<String>>() {

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onError(ApiException error) {
                getFragment().toastMessage(error.getMessage());
                // The apply is appended at the end of the list rather than at its old position,
                // and the whole header is rebuilt from the list.
                getHeaderData().add(clubApply);
                bindingData(getHeaderData(), clubId);
            }

            @Override
            public void onComplete(RequestResult<String> data) {
                // A null result or a nonzero code goes through onError, which shows a toast and
                // restores the row.
                if (data == null || data.getCode() != 0) {
                    onError(new ApiException(data));
                    return;
                }
                // Only an approval notifies ClubInfoFragment; a rejection needs nothing more
                // because the row is already gone.
                if (isPass) {
                    ((ClubInfoFragment) getFragment()).onPassApply(userInfo);
                }
            }

        };
        requestResultRequestSubscribers.add(requestResultRequestSubscriber);
        return requestResultRequestSubscriber;
    }

    @Override
    public void onDestroy() {
        // Unsubscribing first stops the pending audit callbacks from running after the header is
        // torn down.
        SubscriberUtils.unSubscriber(requestResultRequestSubscribers);
        super.onDestroy();
    }
}
