/*
 * Binds a user's club list: logo, name, description, member/post/task counts, a join-state label,
 * and a row tap that opens the club home. A club not yet joined gets a join button. Its tap hands
 * the club and a success callback to the host's OnApplyClubCallback, and the adapter itself sends
 * no request. When the host calls onSuccess, the model and label switch to applied or joined
 * depending on the club's verify flag, and the label is greyed and disabled.
 */
package com.nornerel.music.fragment.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.user.Club;
import com.nornerel.music.fragment.club.ClubHomeFragment;
import com.nornerel.music.helper.upan.UPanHelper;

import java.util.List;

public class UserClubAdapter extends QuickAdapter<Club> {

    /**
     * If null, join taps do nothing.
     */
    private OnApplyClubCallback onApplyClubCallback;

    public UserClubAdapter(Context context, List<Club> data, int layoutResId, OnApplyClubCallback onApplyClubCallback) {
        super(context, data, layoutResId);
        this.onApplyClubCallback = onApplyClubCallback;
    }

    @Override
    public void convert(final IViewHolder helper, final Club item, int position) {
        ((SimpleDraweeView) helper.getView(R.id.yi_club_logo)).setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(item.getClub().getLogo())));

        // The label has three states: joined and applied are grey and disabled; otherwise it is
        // blue and enabled, with text that depends on verify.
        final TextView stateView = helper.getView(R.id.yi_club_join_state);
        if (item.isJoined()) {
            stateView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_smaller_gray_g), null, null, null);
            stateView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
            stateView.setText("已加入");
            stateView.setEnabled(false);
        } else {
            if (item.isApply()) {
                stateView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_smaller_gray_g), null, null, null);
                stateView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                stateView.setText("已申请");
                stateView.setEnabled(false);
            } else {
                stateView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_smaller_blue_add), null, null, null);
                stateView.setTextColor(Color.rgb(0x45, 0x98, 0xff));
                // Clubs that need verification show "申请"; the others show "加入".
                if (item.getClub().isVerify()) {
                    stateView.setText("申请");
                    stateView.setEnabled(true);
                } else {
                    stateView.setText("加入");
                    stateView.setEnabled(true);
                }
            }

            // This listener is set for every club not yet joined, including ones already applied
            // to.
            helper.setOnClickListener(R.id.yi_club_join_btn, new SingleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.isJoined()) {
                        if (onApplyClubCallback != null) {
                            onApplyClubCallback.onApply(item, new OnApplyClubSuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    // isJoined is checked again because onSuccess may run after
                                    // the model has changed. The view and the model are updated
                                    // together so a later rebind shows the same state.
                                    if (!item.isJoined()) {
                                        stateView.setEnabled(false);
                                        stateView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                                        if (item.getClub().isVerify()) {
                                            stateView.setText("已申请");
                                            item.setApply(true);
                                        } else {
                                            stateView.setText("已加入");
                                            item.setJoined(true);
                                            // A verified club becomes applied and keeps its
                                            // listener; a direct join removes the listener.
                                            helper.setOnClickListener(R.id.yi_club_join_btn, null);
                                        }
                                        stateView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_smaller_gray_g), null, null, null);
                                    }
                                }
                            });
                        }
                    }
                }
            }));
        }

        helper.setText(R.id.yi_club_name, item.getClub().getName())
                .setText(R.id.yi_club_description, item.getClub().getDescription())
                .setText(R.id.yi_club_member_count, String.valueOf(item.getClub().getMemberCount()))
                .setText(R.id.yi_club_post_count, String.valueOf(item.getClub().getPostCount()))
                .setText(R.id.yi_club_task_count, String.valueOf(item.getClub().getTaskCount()));

        // A row tap opens the club home by id and name, whatever the join state.
        helper.getConvertView().setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClubHomeFragment.launch(getContext(), item.getClub().getId(), item.getClub().getName());
            }
        }));
    }

    /**
     * The host performs the apply or join and should call callback.onSuccess only after it
     * succeeds; that call is the only thing that changes the row's state.
     */
    public interface OnApplyClubCallback {
        void onApply(Club club, OnApplyClubSuccessCallback callback);
    }

    public  interface  OnApplyClubSuccessCallback{
        void onSuccess();
    }

}
